/*
 * Stands in for the flycam camera service's login at https://flycam.example/login, over HTTPS alone (a camera maker's
 * server, not rebuilt): it checks the form's user and passwd against the accounts in stubs/data/cloud.json
 * ("flycamAccounts") and answers {"errorCode":0} when they match, {"errorCode":1} when they do not.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Flycam {

  private static JsonObject accounts;

  private Flycam() {}

  static void start(JsonObject seed) throws Exception {
    accounts = seed;
    WebHosts.routeTls("flycam.example", Flycam::handle);
  }

  private static void handle(HttpExchange ex) throws IOException {
    Map<String, String> p = Cloud.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    if (!"/login".equals(ex.getRequestURI().getPath())) {
      WebHosts.send(ex, 404, "");
      return;
    }
    String user = p.getOrDefault("user", "");
    boolean ok = accounts.has(user) && accounts.get(user).getAsString().equals(p.get("passwd"));
    WebHosts.send(ex, 200, "{\"errorCode\":" + (ok ? 0 : 1) + "}");
  }
}
