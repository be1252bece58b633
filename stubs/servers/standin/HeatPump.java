/*
 * Stands in for the heat-pump service at http://hp-service.example/HeatPump/ and http://api.example/HeatPump/ (a server
 * that commands devices, not rebuilt): it keeps the state of the heat pumps listed in stubs/data/cloud.json
 * ("heatPumps", by gateway ID and device ID; an empty gateway ID is a pump bound to none), answers GetMonitorDetail
 * with it and changes it on SendCmd; SetHeatPump binds a pump to a gateway and UnbundlingHeatpump unbinds it. A device
 * it does not know gets HTTP 404.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HeatPump {

  /** gwid/sid to the monitor values (the names GetMonitorDetail answers with). */
  private static final Map<String, Map<String, String>> PUMPS = new LinkedHashMap<>();
  /** SendCmd command codes to the value each one sets. */
  private static final Map<String, String> COMMANDS = Map.of("769", "PowerOnOff", "9171", "Mode",
      "8227", "SetHeatTemperature", "8228", "SetColdTemperature");

  private HeatPump() {}

  static void start(JsonObject seed) throws IOException {
    for (Map.Entry<String, com.google.gson.JsonElement> e : seed.entrySet()) {
      Map<String, String> state = new LinkedHashMap<>();
      e.getValue().getAsJsonObject().entrySet().forEach(v -> state.put(v.getKey(), v.getValue().getAsString()));
      PUMPS.put(e.getKey(), state);
    }
    WebHosts.route("hp-service.example", HeatPump::handle);
    WebHosts.route("api.example/HeatPump", HeatPump::handle);
  }

  /** A heat pump's current value, e.g. value("0CC65501746F/00124B000E8F3A16", "PowerOnOff"). */
  public static synchronized String value(String pump, String name) {
    Map<String, String> state = PUMPS.get(pump);
    return state == null ? null : state.get(name);
  }

  private static void handle(HttpExchange ex) throws IOException {
    Map<String, String> p = Cloud.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    String path = ex.getRequestURI().getPath();
    JsonObject r = new JsonObject();
    synchronized (HeatPump.class) {
      String pump = p.get("gwid") + "/" + p.get("sid");
      if (path.endsWith("/SetHeatPump") && PUMPS.containsKey("/" + p.get("sid"))) {
        PUMPS.put(pump, PUMPS.remove("/" + p.get("sid")));
      } else if (path.endsWith("/UnbundlingHeatpump") && PUMPS.containsKey(pump)) {
        PUMPS.put("/" + p.get("sid"), PUMPS.remove(pump));
        pump = "/" + p.get("sid");
      }
      Map<String, String> state = PUMPS.get(pump);
      if (path.endsWith("/SetHeatPump") && state == null) {
        r.addProperty("result", "0");
        r.addProperty("msg", PUMPS.keySet().stream().anyMatch(k -> k.endsWith("/" + p.get("sid"))) ? "设备已被绑定" : "设备不存在");
        WebHosts.send(ex, 200, r.toString());
        return;
      }
      if (state == null) {
        WebHosts.send(ex, 404, "设备不存在");
        return;
      }
      if (path.endsWith("/GetMonitorDetail")) {
        JsonObject data = new JsonObject();
        state.forEach(data::addProperty);
        r.addProperty("result", "1");
        r.add("data", data);
      } else if (path.endsWith("/SetHeatPump") || path.endsWith("/UnbundlingHeatpump")) {
        r.addProperty("result", "1");
        r.addProperty("msg", "");
      } else if (path.endsWith("/SendCmd") && COMMANDS.containsKey(p.get("cmd"))) {
        state.put(COMMANDS.get(p.get("cmd")), p.get("value"));
        state.put("RunningStatus", state.get("PowerOnOff"));
        r.addProperty("result", "1");
      } else {
        r.addProperty("result", "0");
        r.addProperty("msg", "不支持的命令");
      }
    }
    WebHosts.send(ex, 200, r.toString());
  }
}
