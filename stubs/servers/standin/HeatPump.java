/*
 * Stands in for the heat-pump service at http://hp-service.example/HeatPump/ (a server that commands devices, not
 * rebuilt): it keeps the state of the heat pumps listed in stubs/data/cloud.json ("heatPumps", by gateway ID and
 * device ID), answers GetMonitorDetail with it and changes it on SendCmd. A device it does not know gets HTTP 404.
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
      Map<String, String> state = PUMPS.get(p.get("gwid") + "/" + p.get("sid"));
      if (state == null) {
        WebHosts.send(ex, 404, "设备不存在");
        return;
      }
      if (path.endsWith("/GetMonitorDetail")) {
        JsonObject data = new JsonObject();
        state.forEach(data::addProperty);
        r.addProperty("result", "1");
        r.add("data", data);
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
