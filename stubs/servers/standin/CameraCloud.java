/*
 * Stands in for the camera maker's cloud API at https://openapi.lechange.cn/openapi/<method> (a server that commands
 * cameras, not rebuilt): HTTPS on this machine with the certificate in stubs/tls/server.p12, which the start command
 * and the tests trust through stubs/tls/truststore.p12. Requests are JSON {system, params, id}; replies are
 * {"result":{"code":"0","msg":..,"data":..}}. State: camera accounts by phone (seeded from stubs/data/cloud.json
 * "cameraCloud"), binding SMS codes, and each camera's owner, name, online state and picture direction; each camera
 * keeps RECORDS records on its SD card, an hour apart. The cameras themselves listen on UDP port 5001 of this machine
 * for the Wi-Fi settings the camera SDK stand-in sends ("deviceId\nssid\npassword"): the one addressed joins the
 * network (goes online) and answers with its deviceId.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class CameraCloud {

  /** One camera: its owner's phone ("" when unbound), name, online state and picture direction. */
  private static final class Camera {
    String owner = "";
    String name = "";
    boolean online;
    String direction = "normal";
    int pan, tilt; // where the PTZ head points, in steps from the start
  }

  static final int RECORDS = 15;
  private static final long FIRST_RECORD = Timestamp.valueOf("2026-01-05 08:00:00").getTime();

  private static final Map<String, String> TOKENS = new HashMap<>(); // phone -> user token
  private static final Map<String, String> SMS = new HashMap<>(); // phone -> binding SMS code
  private static final Map<String, Camera> CAMERAS = new LinkedHashMap<>();
  private static final Random RANDOM = new Random();

  private CameraCloud() {}

  static void start(JsonObject seed) throws Exception {
    for (JsonElement phone : seed.getAsJsonArray("accounts")) {
      TOKENS.put(phone.getAsString(), "ut-" + phone.getAsString());
    }
    for (JsonElement e : seed.getAsJsonArray("cameras")) {
      JsonObject o = e.getAsJsonObject();
      Camera c = new Camera();
      c.owner = o.get("owner").getAsString();
      c.name = o.get("name").getAsString();
      c.online = o.get("online").getAsBoolean();
      CAMERAS.put(o.get("deviceId").getAsString(), c);
    }
    WebHosts.routeTls("openapi.lechange.cn/openapi", CameraCloud::handle);
    DatagramSocket air = new DatagramSocket(5001, InetAddress.getLoopbackAddress());
    Thread cameras = new Thread(() -> joinWifi(air), "camera-wifi");
    cameras.setDaemon(true);
    cameras.start();
  }

  /** The cameras hearing Wi-Fi settings: the addressed camera joins the network when given an SSID and password. */
  private static void joinWifi(DatagramSocket air) {
    byte[] buf = new byte[512];
    while (true) {
      try {
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        air.receive(p);
        String[] settings = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\n", -1);
        synchronized (CameraCloud.class) {
          Camera c = CAMERAS.get(settings[0]);
          if (c == null || settings.length < 3 || settings[1].isEmpty() || settings[2].isEmpty()) continue;
          c.online = true;
        }
        byte[] answer = settings[0].getBytes(StandardCharsets.UTF_8);
        air.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
      } catch (IOException e) {
        System.out.println("camera wifi: " + e);
      }
    }
  }

  /** Where the camera's PTZ head points: "pan,tilt". */
  public static synchronized String position(String deviceId) {
    return CAMERAS.get(deviceId).pan + "," + CAMERAS.get(deviceId).tilt;
  }

  /** The camera's picture direction: "normal" or "reverse". */
  public static synchronized String direction(String deviceId) {
    return CAMERAS.get(deviceId).direction;
  }

  /** Takes a camera off the network again, as before a test. */
  public static synchronized void setOnline(String deviceId, boolean online) {
    CAMERAS.get(deviceId).online = online;
  }

  /** The binding SMS code last sent to phone, or null. */
  public static synchronized String lastSmsCode(String phone) {
    return SMS.get(phone);
  }

  private static void handle(HttpExchange ex) throws IOException {
    JsonObject params = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
        .getAsJsonObject().getAsJsonObject("params");
    Map<String, String> p = new HashMap<>();
    params.entrySet().forEach(e -> p.put(e.getKey(), e.getValue().getAsString()));
    JsonObject result;
    synchronized (CameraCloud.class) {
      result = call(ex.getRequestURI().getPath().replaceFirst("^/openapi/", ""), p);
    }
    JsonObject body = new JsonObject();
    body.add("result", result);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    WebHosts.send(ex, 200, body.toString());
  }

  private static JsonObject call(String method, Map<String, String> p) {
    JsonObject data = new JsonObject();
    String phone = p.get("phone");
    switch (method) {
      case "userToken":
        if (!TOKENS.containsKey(phone)) return reply("TK1002", "用户不存在", null);
        data.addProperty("userToken", TOKENS.get(phone));
        return reply("0", "操作成功", data);
      case "userBindSms":
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(phone, code);
        System.out.println("camera SMS code for " + phone + ": " + code);
        return reply("0", "操作成功", null);
      case "userBind":
        if (phone == null || !p.getOrDefault("smsCode", "").equals(SMS.remove(phone))) {
          return reply("TK1004", "验证码错误", null);
        }
        TOKENS.put(phone, "ut-" + phone);
        return reply("0", "操作成功", null);
      default:
        break;
    }
    String owner = ownerOf(p.get("token"));
    if (owner == null) return reply("TK1003", "token无效", null);
    if ("deviceList".equals(method)) {
      JsonArray devices = new JsonArray();
      CAMERAS.forEach((id, c) -> {
        if (owner.equals(c.owner)) {
          JsonObject d = new JsonObject();
          d.addProperty("deviceId", id);
          devices.add(d);
        }
      });
      data.addProperty("count", devices.size());
      data.add("devices", devices);
      return reply("0", "操作成功", data);
    }
    Camera c = CAMERAS.get(p.getOrDefault("deviceId", ""));
    if (c == null) return reply("DV1002", "设备不存在", null);
    boolean mine = owner.equals(c.owner);
    switch (method) {
      case "deviceOnline": // asked before binding too, while a new camera joins the network
        data.addProperty("onLine", c.online ? "1" : "0");
        return reply("0", "操作成功", data);
      case "checkDeviceBindOrNot":
        data.addProperty("isBind", !c.owner.isEmpty());
        data.addProperty("isMine", mine);
        return reply("0", "操作成功", data);
      case "bindDevice":
        if (!c.owner.isEmpty()) return reply("DV1003", mine ? "设备已绑定" : "设备已被他人绑定", null);
        c.owner = owner;
        return reply("0", "操作成功", null);
      default:
        break;
    }
    if (!mine) return reply("DV1007", "设备未绑定到该用户", null);
    switch (method) {
      case "unBindDevice":
        c.owner = "";
        return reply("0", "操作成功", null);
      case "modifyDeviceName":
        c.name = p.getOrDefault("name", "");
        return reply("0", "操作成功", null);
      case "bindDeviceInfo":
        data.addProperty("name", c.name);
        data.addProperty("channelId", 0);
        data.addProperty("status", c.online ? 1 : 0);
        data.addProperty("ability", "PTZ,AudioTalk");
        data.addProperty("picUrl", "");
        return reply("0", "操作成功", data);
      default:
        break;
    }
    if (!c.online && method.matches("controlPTZ|queryLocalRecord.*")) return reply("DV1005", "设备不在线", null);
    switch (method) {
      case "controlPTZ":
        if ("move".equals(p.get("operation"))) {
          String d = p.getOrDefault("direction", "");
          c.pan += d.equals("right") ? 1 : d.equals("left") ? -1 : 0;
          c.tilt += d.equals("up") ? 1 : d.equals("down") ? -1 : 0;
        }
        return reply("0", "操作成功", null);
      case "queryLocalRecordNum":
        data.addProperty("recordNum", records(p.get("beginTime"), p.get("endTime")).size());
        return reply("0", "操作成功", data);
      case "queryLocalRecords":
        List<long[]> found = records(p.get("beginTime"), p.get("endTime"));
        String[] range = p.getOrDefault("queryRange", "1-" + found.size()).split("-");
        JsonArray list = new JsonArray();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = Integer.parseInt(range[0]); i <= Math.min(found.size(), Integer.parseInt(range[1])); i++) {
          JsonObject r = new JsonObject();
          r.addProperty("recordId", p.get("deviceId") + "-" + found.get(i - 1)[0]);
          r.addProperty("beginTime", df.format(new Date(found.get(i - 1)[0])));
          r.addProperty("endTime", df.format(new Date(found.get(i - 1)[1])));
          list.add(r);
        }
        data.add("records", list);
        return reply("0", "操作成功", data);
      case "frameReverseStatus":
        data.addProperty("direction", c.direction);
        return reply("0", "操作成功", data);
      case "modifyFrameReverseStatus":
        c.direction = p.getOrDefault("direction", c.direction);
        return reply("0", "操作成功", null);
      default:
        return reply("OP1009", "不支持的方法", null);
    }
  }

  /** The SD-card records (begin, end in ms) that lie between begin and end ("yyyy-MM-dd HH:mm:ss"), oldest first. */
  private static List<long[]> records(String begin, String end) {
    long from = Timestamp.valueOf(begin).getTime(), to = Timestamp.valueOf(end).getTime();
    List<long[]> found = new ArrayList<>();
    for (int i = 0; i < RECORDS; i++) {
      long start = FIRST_RECORD + i * 3600_000L;
      if (start >= from && start + 600_000L <= to) found.add(new long[] {start, start + 600_000L});
    }
    return found;
  }

  private static String ownerOf(String token) {
    for (Map.Entry<String, String> e : TOKENS.entrySet()) {
      if (e.getValue().equals(token)) return e.getKey();
    }
    return null;
  }

  private static JsonObject reply(String code, String msg, JsonObject data) {
    JsonObject r = new JsonObject();
    r.addProperty("code", code);
    r.addProperty("msg", msg);
    if (data != null) r.add("data", data);
    return r;
  }
}
