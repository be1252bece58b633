/*
 * Stands in for the camera maker's cloud API at https://openapi.lechange.cn/openapi/<method> (a server that commands
 * cameras, not rebuilt): HTTPS on this machine with the certificate in stubs/tls/server.p12, which the start command
 * and the tests trust through stubs/tls/truststore.p12. Requests are JSON {system, params, id}; replies are
 * {"result":{"code":"0","msg":..,"data":..}}. State: camera accounts by phone (seeded from stubs/data/cloud.json
 * "cameraCloud"), binding SMS codes, and each camera's owner, name, online state and picture direction.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CameraCloud {

  /** One camera: its owner's phone ("" when unbound), name, online state and picture direction. */
  private static final class Camera {
    String owner = "";
    String name = "";
    boolean online;
    String direction = "normal";
  }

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
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream("stubs/tls/server.p12")) {
      keys.load(in, "standin".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keys, "standin".toCharArray());
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(kmf.getKeyManagers(), null, null);
    // Sets up the JDK's TLS classes now: once Robolectric installs its Conscrypt provider in this JVM, their first
    // use fails (NamedGroup's EC parameters go to Conscrypt, which refuses them).
    tls.createSSLEngine();
    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
    server.setHttpsConfigurator(new HttpsConfigurator(tls));
    server.createContext("/openapi/", CameraCloud::handle);
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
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
      com.google.gson.JsonArray devices = new com.google.gson.JsonArray();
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
        return reply("0", "操作成功", null);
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
