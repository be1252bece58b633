/*
 * Stands in for the IR code library service at http://api.example/ykan/<method> (an outside server that nothing
 * here serves): device types, brands per type, remotes per brand and each remote's codes, from stubs/data/ykan.json.
 * Methods: registerDevice, getDeviceType, getBrandsByType (t), getModelRemoteMatched (bid), getRemoteDetails (rid).
 * A remote listed for a brand but without codes in the library answers code 10004, as the service does.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Ykan {

  private static JsonObject library;
  /** Device ids (the "deviceid" the app sends) that called registerDevice. */
  private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();

  private Ykan() {}

  static void start() throws IOException {
    try (Reader r = Files.newBufferedReader(new File("stubs/data/ykan.json").toPath(), StandardCharsets.UTF_8)) {
      library = JsonParser.parseReader(r).getAsJsonObject();
    }
    WebHosts.route("api.example", Ykan::handle);
  }

  private static void handle(HttpExchange ex) throws IOException {
    Map<String, String> p = Cloud.query(ex.getRequestURI().getRawQuery());
    String method = ex.getRequestURI().getPath().replaceFirst("^/ykan/", "");
    JsonObject r = new JsonObject();
    switch (method) {
      case "registerDevice":
        REGISTERED.add(p.getOrDefault("deviceid", ""));
        r.addProperty("code", 0);
        break;
      case "getDeviceType":
        r.add("rs", library.getAsJsonArray("types"));
        break;
      case "getBrandsByType":
        r.add("rs", list(library.getAsJsonObject("brands"), p.get("t")));
        break;
      case "getModelRemoteMatched":
        JsonArray remotes = new JsonArray();
        for (JsonElement e : list(library.getAsJsonObject("remotes"), p.get("bid"))) {
          JsonObject o = new JsonObject();
          for (String k : new String[] {"rid", "rmodel", "be_rmodel"}) o.add(k, e.getAsJsonObject().get(k));
          remotes.add(o);
        }
        r.add("rs", remotes);
        break;
      case "getRemoteDetails":
        r = details(p.getOrDefault("rid", ""));
        break;
      default:
        WebHosts.send(ex, 404, "no method " + method);
        return;
    }
    WebHosts.send(ex, 200, r.toString());
  }

  private static JsonArray list(JsonObject byKey, String key) {
    return key != null && byKey.has(key) ? byKey.getAsJsonArray(key) : new JsonArray();
  }

  /** The remote's codes (rc_command as JSON text), or code 10004 when the library has none for it. */
  private static JsonObject details(String rid) {
    for (Map.Entry<String, JsonElement> brand : library.getAsJsonObject("remotes").entrySet()) {
      for (JsonElement e : brand.getValue().getAsJsonArray()) {
        JsonObject remote = e.getAsJsonObject();
        if (rid.equals(remote.get("rid").getAsString()) && remote.has("rc_command")) {
          JsonObject r = new JsonObject();
          r.addProperty("rid", rid);
          r.addProperty("rmodel", remote.get("rmodel").getAsString());
          r.addProperty("be_rmodel", remote.get("be_rmodel").getAsString());
          r.addProperty("rc_command", remote.get("rc_command").toString());
          r.addProperty("code", 0);
          return r;
        }
      }
    }
    JsonObject r = new JsonObject();
    r.addProperty("code", 10004);
    r.addProperty("error", "遥控器不存在");
    return r;
  }
}
