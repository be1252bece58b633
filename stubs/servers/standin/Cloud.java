/*
 * Stands in for the app's cloud HTTP API (UrlUtils.HOST, http://cloud.example/), every endpoint LoginHttp calls:
 * accounts and their SMS codes, login tokens, gateways bound to users (main and child users), menus and icon styles,
 * the gateways' configuration download, camera users, door-lock passwords, infrared codes, info feeds and sensor
 * data. State is kept in memory, seeded at start from stubs/data/cloud.json. A gateway's configuration is the file
 * stubs/data/gateways/<GWID>.xml, served zlib-compressed; its root gives the gateway's label and firmware version.
 * SMS codes are written to stdout instead of being texted. Requests are GETs with URL-encoded query parameters; the
 * login token comes in the request header "token".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Cloud {

  private static final String DATA = "stubs/data/";
  private static final String HOST = "http://cloud.example/";
  private static final SecureRandom RANDOM = new SecureRandom();

  /** A user's place on one gateway: user_type 0 main user, 1 child user. */
  private static final class Binding {
    int userType;
    String permission;

    Binding(int userType, String permission) {
      this.userType = userType;
      this.permission = permission;
    }
  }

  private static final class Gateway {
    final String id;
    int configVersion = 1;
    String lanIp = "";
    String doorPassword = "";
    String cameraUser = "";
    final Map<String, Binding> users = new LinkedHashMap<>();
    final Map<String, JsonObject> sensors = new HashMap<>();

    Gateway(String id) {
      this.id = id;
    }
  }

  /**
   * Every account, token, SMS code and gateway lives only in these in-memory maps, so a new
   * process starts again from the cloud.json seed and keeps nothing done since.
   */
  private static final Map<String, String> passwords = new LinkedHashMap<>();
  private static final Map<String, String> tokens = new HashMap<>();
  private static final Map<String, String> smsCodes = new HashMap<>();
  private static final Map<String, Gateway> gateways = new LinkedHashMap<>();
  /** The cloud's copy of each gateway's configuration: seeded from stubs/data/gateways, replaced by uploads. */
  private static final Map<String, byte[]> configs = new HashMap<>();
  private static JsonArray seedGateways;
  private static final Map<String, String> cameraBySn = new HashMap<>();
  private static final Map<String, String> infraredCodes = new HashMap<>();
  private static final List<String> infraredDevices = new ArrayList<>();
  private static final List<JsonObject> pushes = new ArrayList<>();
  private static final List<JsonObject> infos = new ArrayList<>();
  private static JsonObject menus;
  private static JsonObject iconStyles;

  private Cloud() {}

  public static synchronized void start() throws IOException {
    JsonObject seed;
    try (Reader r = Files.newBufferedReader(new File(DATA + "cloud.json").toPath(), StandardCharsets.UTF_8)) {
      seed = JsonParser.parseReader(r).getAsJsonObject();
    }
    for (JsonElement e : seed.getAsJsonArray("users")) {
      JsonObject u = e.getAsJsonObject();
      passwords.put(u.get("phone").getAsString(), u.get("password").getAsString());
    }
    seedGateways = seed.getAsJsonArray("gateways");
    for (JsonElement e : seedGateways) {
      gateway(e.getAsJsonObject());
    }
    menus = seed.getAsJsonObject("menus");
    iconStyles = seed.getAsJsonObject("iconStyles");
    long now = System.currentTimeMillis();
    JsonArray seedPushes = seed.getAsJsonArray("pushes");
    for (int i = 0; i < seedPushes.size(); i++) {
      JsonObject p = seedPushes.get(i).getAsJsonObject().deepCopy();
      p.addProperty("date", time(now - p.remove("minutesAgo").getAsLong() * 60000));
      p.addProperty("contentUrl", HOST + "push/msg/detail?id=" + i);
      pushes.add(p);
    }
    for (JsonElement e : seed.getAsJsonArray("infos")) {
      JsonObject p = e.getAsJsonObject().deepCopy();
      p.addProperty("create_date", time(now - p.remove("minutesAgo").getAsLong() * 60000));
      p.addProperty("end_date", time(now + p.remove("endsInMinutes").getAsLong() * 60000));
      infos.add(p);
    }
    for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("infraredCodes").entrySet()) {
      infraredCodes.put(e.getKey(), java.util.Base64.getEncoder().encodeToString(
          e.getValue().toString().getBytes(StandardCharsets.UTF_8)));
    }
    WebHosts.route("cloud.example", Cloud::handle);
    HeatPump.start(seed.getAsJsonObject("heatPumps"));
    try {
      Flycam.start(seed.getAsJsonObject("flycamAccounts"));
      CameraCloud.start(seed.getAsJsonObject("cameraCloud"));
      DoorbellCloud.start(seed.getAsJsonObject("doorbellCloud"));
    } catch (Exception e) {
      throw new IOException("camera cloud stand-in", e);
    }
  }

  /** The infrared codes stored under type, as the text the app encoded, or null. */
  public static synchronized String infraredCodes(String type) {
    String v = infraredCodes.get(type);
    return v == null ? null : new String(java.util.Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8);
  }

  /** The last SMS code sent to phone (register, reset password or main-user change), or null. */
  public static synchronized String lastSmsCode(String phone) {
    return smsCodes.get(phone);
  }

  private static void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    Map<String, String> p = query(ex.getRequestURI().getRawQuery());
    String token = ex.getRequestHeaders().getFirst("token");
    synchronized (Cloud.class) {
      switch (path) {
        case "/service/userService/Service/UserLogin":
          json(ex, login(p));
          return;
        case "/service/userService/Service/UserRegister":
          json(ex, register(p));
          return;
        case "/service/userService/Service/ResetPassword":
          json(ex, resetPassword(p));
          return;
        case "/service/userService/Service/CodeAuthorize":
          json(ex, codeAuthorize(p));
          return;
        case "/push/msg/detail":
          pushPage(ex, p);
          return;
        default:
          break;
      }
      String user = token == null ? null : tokens.get(token);
      if (user == null) {
        WebHosts.send(ex, 401, reply(0, "登录已失效，请重新登录").toString());
        return;
      }
      switch (path) {
        case "/service/userService/Service/App/Menu":
          json(ex, appMenu());
          return;
        case "/service/userService/Service/App/IconStyle":
          json(ex, iconStyle(p));
          return;
        case "/service/userService/Device/Download":
          download(ex, user, p);
          return;
        case "/service/userService/Device/Binding2":
          json(ex, bind(user, p));
          return;
        case "/service/userService/Device/getPhoneByDevice":
          json(ex, phonesByDevice(p));
          return;
        case "/service/userService/Device/removeUser":
          json(ex, removeUser(user, p));
          return;
        case "/service/userService/Device/sendCode":
          json(ex, sendAdminCode(user, p));
          return;
        case "/service/userService/Device/changeAdmin":
          json(ex, changeAdmin(user, p));
          return;
        case "/service/userService/Device/changeDevicePassword":
          json(ex, changeDoorPassword(p));
          return;
        case "/service/userService/Device/getDevicePassword":
          json(ex, doorPassword(p));
          return;
        case "/service/messageService/mobileAuthorize/getCameraUser":
          json(ex, cameraUser(p));
          return;
        case "/service/messageService/mobileAuthorize/setCameraUser":
          json(ex, setCameraUser(p));
          return;
        case "/service/messageService/mobileAuthorize/getCameraUserBySN":
          json(ex, cameraUserBySn(p));
          return;
        case "/service/messageService/mobileAuthorize/unbundling":
          json(ex, unbindCamera(p));
          return;
        case "/service/messageService/OfficeService/getInfo":
          json(ex, officeInfo(p));
          return;
        case "/service/messageService/push/msg/getNewInfo":
          json(ex, newInfo(p));
          return;
        case "/service/messageService/infrared/add":
          json(ex, addInfrared(p));
          return;
        case "/service/messageService/infrared/get":
          json(ex, getInfrared(p));
          return;
        case "/service/messageService/infrared/uuid":
          json(ex, infraredUuid(p));
          return;
        case "/service/messageService/sensor/getinfo":
          json(ex, sensorInfo(p));
          return;
        default:
          WebHosts.send(ex, 404, "no such endpoint " + path);
      }
    }
  }

  // ---------------------------------------------------------------- accounts

  private static JsonObject login(Map<String, String> p) {
    String phone = p.get("userName");
    String password = passwords.get(phone);
    if (password == null) {
      return reply(0, "用户不存在");
    }
    if (!password.equals(p.get("password"))) {
      return reply(0, "密码错误");
    }
    String token = UUID.randomUUID().toString().replace("-", "");
    tokens.put(token, phone);
    JsonObject r = reply(1, "登录成功");
    r.addProperty("userToken", token);
    JsonArray sync = new JsonArray();
    sync.add(syncRow("APP_INDEX_MENU", menus.get("version").getAsInt()));
    sync.add(syncRow("APP_ICON_STYLE", iconStyles.get("version").getAsInt()));
    r.add("sync", sync);
    JsonObject theme = new JsonObject();
    theme.addProperty("uuid", iconStyles.get("theme").getAsString());
    r.add("theme", theme);
    JsonArray list = new JsonArray();
    for (Gateway gw : gateways.values()) {
      Binding b = gw.users.get(phone);
      if (b == null) {
        continue;
      }
      Element config = config(gw.id);
      String label = config == null ? "" : config.getAttribute("label");
      JsonObject o = new JsonObject();
      o.addProperty("gateway", gw.id);
      o.addProperty("configVersion", gw.configVersion);
      o.addProperty("label", gw.lanIp.isEmpty() ? label : label + "【" + gw.lanIp + "】");
      o.addProperty("deviceID", gw.id);
      o.addProperty("gatewayVersion", config == null ? "" : config.getAttribute("version"));
      o.addProperty("user_type", b.userType);
      o.addProperty("permission", b.permission);
      list.add(o);
    }
    r.add("gateway", list);
    return r;
  }

  private static JsonObject syncRow(String table, int version) {
    JsonObject o = new JsonObject();
    o.addProperty("tableName", table);
    o.addProperty("version", version);
    return o;
  }

  private static JsonObject codeAuthorize(Map<String, String> p) {
    String phone = p.get("userName");
    boolean exists = passwords.containsKey(phone);
    if ("0".equals(p.get("type")) && exists) {
      return reply(0, "该手机号已注册");
    }
    if ("1".equals(p.get("type")) && !exists) {
      return reply(0, "该手机号未注册");
    }
    sendSms(phone);
    return reply(1, "验证码已发送");
  }

  private static JsonObject register(Map<String, String> p) {
    String phone = p.get("userName");
    if (passwords.containsKey(phone)) {
      return reply(0, "该手机号已注册");
    }
    if (!useSmsCode(phone, p.get("code"))) {
      return reply(0, "验证码错误");
    }
    passwords.put(phone, p.get("password"));
    return reply(1, "注册成功");
  }

  private static JsonObject resetPassword(Map<String, String> p) {
    String phone = p.get("userName");
    if (!passwords.containsKey(phone)) {
      return reply(0, "该手机号未注册");
    }
    if (!useSmsCode(phone, p.get("code"))) {
      return reply(0, "验证码错误");
    }
    passwords.put(phone, p.get("password"));
    return reply(1, "密码重置成功");
  }

  /**
   * Nothing is texted. The six-digit code, zero-padded (42 becomes "000042"), goes only into
   * smsCodes and onto stdout, where a user at the console or a test through lastSmsCode finds it.
   */
  private static void sendSms(String phone) {
    String code = String.format("%06d", RANDOM.nextInt(1000000));
    smsCodes.put(phone, code);
    System.out.println("SMS code for " + phone + ": " + code);
  }

  private static boolean useSmsCode(String phone, String code) {
    if (code == null || !code.equals(smsCodes.get(phone))) {
      return false;
    }
    smsCodes.remove(phone);
    return true;
  }

  // ---------------------------------------------------------------- menus, icon styles, configuration

  private static JsonObject appMenu() {
    JsonObject r = new JsonObject();
    r.add("indexMenu", menus.get("indexMenu").deepCopy());
    return r;
  }

  private static JsonObject iconStyle(Map<String, String> p) {
    JsonObject r = new JsonObject();
    boolean theme = iconStyles.get("theme").getAsString().equals(p.get("themeUUID"));
    r.add("iconStyle", theme ? iconStyles.get("iconStyle").deepCopy() : new JsonArray());
    return r;
  }

  /** A gateway's cloud state from its seed; its configuration copy is the file unless "configUploaded" is false. */
  private static void gateway(JsonObject g) throws IOException {
    Gateway gw = new Gateway(g.get("id").getAsString());
    gw.configVersion = g.get("configVersion").getAsInt();
    gw.lanIp = g.get("lanIp").getAsString();
    gw.doorPassword = g.get("doorPassword").getAsString();
    gw.cameraUser = g.get("cameraUser").getAsString();
    for (JsonElement b : g.getAsJsonArray("users")) {
      JsonObject o = b.getAsJsonObject();
      gw.users.put(o.get("phone").getAsString(),
          new Binding(o.get("user_type").getAsInt(), o.get("permission").getAsString()));
    }
    for (Map.Entry<String, JsonElement> s : g.getAsJsonObject("sensors").entrySet()) {
      gw.sensors.put(s.getKey(), s.getValue().getAsJsonObject());
    }
    gateways.put(gw.id, gw);
    File file = new File(DATA + "gateways/" + gw.id + ".xml");
    configs.remove(gw.id);
    if (file.isFile() && !(g.has("configUploaded") && !g.get("configUploaded").getAsBoolean())) {
      configs.put(gw.id, Files.readAllBytes(file.toPath()));
    }
  }

  /** The gateway at gwId has uploaded its configuration (it calls this from its LAN service's config/upload). */
  static synchronized void upload(String gwId, byte[] config) {
    configs.put(gwId, config);
  }

  /** Puts a gateway's bindings and configuration copy back as seeded (a gateway not seeded is forgotten). */
  public static synchronized void resetGateway(String gwId) throws IOException {
    gateways.remove(gwId);
    configs.remove(gwId);
    for (JsonElement e : seedGateways) {
      if (e.getAsJsonObject().get("id").getAsString().equals(gwId)) gateway(e.getAsJsonObject());
    }
  }

  private static void download(HttpExchange ex, String user, Map<String, String> p) throws IOException {
    Gateway gw = gateways.get(p.get("deviceID"));
    if (gw == null || !gw.users.containsKey(user)) {
      WebHosts.send(ex, 403, "gateway not bound to " + user);
    } else if (!configs.containsKey(gw.id)) {
      WebHosts.send(ex, 404, "no configuration for " + gw.id);
    } else {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try (DeflaterOutputStream out = new DeflaterOutputStream(bos)) {
        out.write(configs.get(gw.id));
      }
      WebHosts.send(ex, 200, bos.toByteArray());
    }
  }

  /** The root element of a gateway's configuration file, or null when it has none. */
  private static Element config(String gwId) {
    if (!configs.containsKey(gwId)) {
      return null;
    }
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new java.io.ByteArrayInputStream(configs.get(gwId))).getDocumentElement();
    } catch (Exception e) {
      throw new IllegalStateException("bad configuration of " + gwId, e);
    }
  }

  // ---------------------------------------------------------------- gateway users

  /** user_type 1: the caller binds himself with his password; user_type 0: the main user adds a child user. */
  private static JsonObject bind(String caller, Map<String, String> p) {
    String gwId = p.get("deviceID");
    String phone = p.get("userName");
    if (config(gwId) == null) {
      return bindReply(3, "", "");
    }
    Gateway gw = gateways.get(gwId);
    if (gw == null) {
      gw = new Gateway(gwId);
      gateways.put(gwId, gw);
    }
    if (!passwords.containsKey(phone)) {
      return bindReply(0, "该用户未注册", "");
    }
    if (gw.users.containsKey(phone)) {
      return bindReply(4, "", "");
    }
    String main = mainUser(gw);
    if ("1".equals(p.get("user_type"))) {
      if (!passwords.get(phone).equals(p.get("password"))) {
        return bindReply(0, "密码错误", "");
      }
      if (main != null) {
        return bindReply(5, "", main);
      }
      gw.users.put(phone, new Binding(0, ""));
    } else {
      if (!caller.equals(main)) {
        return bindReply(0, "只有主用户可以添加子用户", "");
      }
      gw.users.put(phone, new Binding(1, p.get("permission")));
    }
    return bindReply(1, "添加成功", "");
  }

  private static JsonObject bindReply(int result, String msg, String extdata) {
    JsonObject r = reply(result, msg);
    r.addProperty("extdata", extdata);
    return r;
  }

  private static String mainUser(Gateway gw) {
    for (Map.Entry<String, Binding> e : gw.users.entrySet()) {
      if (e.getValue().userType == 0) {
        return e.getKey();
      }
    }
    return null;
  }

  private static JsonObject phonesByDevice(Map<String, String> p) {
    Gateway gw = gateways.get(p.get("deviceID"));
    if (gw == null) {
      return reply(0, "网关不存在");
    }
    JsonArray data = new JsonArray();
    for (Map.Entry<String, Binding> e : gw.users.entrySet()) {
      JsonObject o = new JsonObject();
      o.addProperty("phone", e.getKey());
      o.addProperty("user_type", e.getValue().userType != 0);
      data.add(o);
    }
    JsonObject extdata = new JsonObject();
    extdata.add("data", data);
    JsonObject r = reply(1, "");
    r.add("extdata", extdata);
    return r;
  }

  /** The main user removes anyone; any user removes himself. */
  private static JsonObject removeUser(String caller, Map<String, String> p) {
    Gateway gw = gateways.get(p.get("deviceID"));
    String phone = p.get("userName");
    if (gw == null || !gw.users.containsKey(phone)) {
      return reply(0, "该用户未绑定此网关");
    }
    if (!caller.equals(phone) && !caller.equals(mainUser(gw))) {
      return reply(0, "只有主用户可以删除用户");
    }
    gw.users.remove(phone);
    return reply(1, "删除成功");
  }

  /** Texts a code to the main user, who confirms the change of main user with it. */
  private static JsonObject sendAdminCode(String caller, Map<String, String> p) {
    Gateway gw = gateways.get(p.get("deviceID"));
    if (gw == null || !caller.equals(mainUser(gw))) {
      return reply(0, "只有主用户可以变更主用户");
    }
    sendSms(caller);
    return reply(1, "验证码已发送");
  }

  /** The child user "username" becomes main user; the old main user becomes a child user, or leaves with remove=1. */
  private static JsonObject changeAdmin(String caller, Map<String, String> p) {
    Gateway gw = gateways.get(p.get("deviceID"));
    if (gw == null || !caller.equals(mainUser(gw))) {
      return reply(0, "只有主用户可以变更主用户");
    }
    Binding child = gw.users.get(p.get("username"));
    if (child == null || child.userType == 0) {
      return reply(0, "该用户不是此网关的子用户");
    }
    if (!useSmsCode(caller, p.get("Code"))) {
      return reply(0, "验证码错误");
    }
    child.userType = 0;
    child.permission = "";
    if ("1".equals(p.get("remove"))) {
      gw.users.remove(caller);
    } else {
      gw.users.put(caller, new Binding(1, ""));
    }
    return reply(1, "变更成功");
  }

  // ---------------------------------------------------------------- door lock, cameras

  private static JsonObject changeDoorPassword(Map<String, String> p) {
    Gateway gw = gateways.get(p.get("deviceID"));
    if (gw == null) {
      return reply(0, "网关不存在");
    }
    gw.doorPassword = p.get("password");
    return reply(1, "修改成功");
  }

  private static JsonObject doorPassword(Map<String, String> p) {
    Gateway gw = gateways.get(p.get("deviceID"));
    JsonObject r = new JsonObject();
    boolean set = gw != null && !gw.doorPassword.isEmpty();
    r.addProperty("result", set ? "1" : "0");
    r.addProperty("extdata", set ? gw.doorPassword : "");
    r.addProperty("msg", set ? "" : "未设置门锁密码");
    return r;
  }

  private static JsonObject cameraUser(Map<String, String> p) {
    Gateway gw = gateways.get(p.get("gwid"));
    JsonObject r = reply(gw == null ? 0 : 1, gw == null ? "网关不存在" : "");
    r.add("extdata", phoneNum(gw == null ? "" : gw.cameraUser));
    return r;
  }

  /** Without sn: sets the gateway's camera user. With sn (saveCameraUser): records whose cloud storage camera sn is. */
  private static JsonObject setCameraUser(Map<String, String> p) {
    String phone = p.get("phoneNum");
    String sn = p.get("sn");
    if (sn != null) {
      cameraBySn.put(sn, phone);
      JsonObject r = new JsonObject();
      r.addProperty("result", "1");
      r.add("extData", phoneNum(phone));
      return r;
    }
    Gateway gw = gateways.get(p.get("gwid"));
    if (gw == null) {
      JsonObject r = reply(0, "网关不存在");
      r.add("extdata", phoneNum(""));
      return r;
    }
    gw.cameraUser = phone;
    JsonObject r = reply(1, "设置成功");
    r.add("extdata", phoneNum(phone));
    return r;
  }

  private static JsonObject cameraUserBySn(Map<String, String> p) {
    String phone = cameraBySn.get(p.get("sn"));
    JsonObject r = new JsonObject();
    r.addProperty("result", phone == null ? "0" : "1");
    r.add("extData", phoneNum(phone == null ? "" : phone));
    return r;
  }

  private static JsonObject unbindCamera(Map<String, String> p) {
    JsonObject r = new JsonObject();
    r.addProperty("result", cameraBySn.remove(p.get("sn")) == null ? "0" : "1");
    return r;
  }

  private static JsonObject phoneNum(String phone) {
    JsonObject o = new JsonObject();
    o.addProperty("phoneNum", phone);
    return o;
  }

  // ---------------------------------------------------------------- info feeds, sensors

  /** type 0: the newest pageSize items of subType; 1: items newer than queryTime; 2: items older than queryTime. */
  private static JsonObject officeInfo(Map<String, String> p) {
    List<JsonObject> list = new ArrayList<>();
    for (JsonObject o : infos) {
      if (o.get("subType").getAsString().equals(p.get("subType"))) {
        list.add(o);
      }
    }
    JsonObject r = reply(1, "");
    r.add("extdata", page(list, "create_date", p.get("type"), p.get("queryTime"), Integer.parseInt(p.get("pageSize"))));
    return r;
  }

  /** type 1: the newest items, or those newer than queryTime; type 2: items older than queryTime. */
  private static JsonObject newInfo(Map<String, String> p) {
    JsonObject r = new JsonObject();
    r.addProperty("result", "1");
    r.add("extdata", page(pushes, "date", p.get("type"), p.get("queryTime"), 10));
    return r;
  }

  private static JsonObject page(List<JsonObject> items, String dateKey, String type, String queryTime, int size) {
    List<JsonObject> sorted = new ArrayList<>(items);
    sorted.sort((a, b) -> b.get(dateKey).getAsString().compareTo(a.get(dateKey).getAsString()));
    JsonArray results = new JsonArray();
    for (JsonObject o : sorted) {
      String date = o.get(dateKey).getAsString();
      boolean take = queryTime == null || queryTime.isEmpty()
          || ("2".equals(type) ? date.compareTo(queryTime) < 0 : date.compareTo(queryTime) > 0);
      if (take && results.size() < size) {
        results.add(o.deepCopy());
      }
    }
    JsonObject extdata = new JsonObject();
    extdata.add("results", results);
    return extdata;
  }

  private static void pushPage(HttpExchange ex, Map<String, String> p) throws IOException {
    JsonObject o = pushes.get(Integer.parseInt(p.get("id")));
    ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
    WebHosts.send(ex, 200, "<html><body><h3>" + o.get("push_title").getAsString() + "</h3><p>"
        + o.get("content").getAsString() + "</p><p>" + o.get("date").getAsString() + "</p></body></html>");
  }

  /** Readings of equipment eq_id on gateway gwid; the gateway's own readings (key "") for "" or other equipment. */
  private static JsonObject sensorInfo(Map<String, String> p) {
    Gateway gw = gateways.get(p.get("gwid"));
    JsonObject readings = gw == null ? null : gw.sensors.get(p.get("eq_id"));
    if (readings == null && gw != null) {
      readings = gw.sensors.get("");
    }
    JsonObject r = reply(readings == null ? 0 : 1, readings == null ? "没有传感器数据" : "");
    r.add("extdata", readings == null ? new JsonObject() : readings.deepCopy());
    return r;
  }

  // ---------------------------------------------------------------- infrared codes

  /** v is the Base64 text of the codes; it is kept and served back as sent. */
  private static JsonObject addInfrared(Map<String, String> p) {
    infraredCodes.put(p.get("type"), p.get("v"));
    return reply(1, "保存成功");
  }

  private static JsonObject getInfrared(Map<String, String> p) {
    String v = infraredCodes.get(p.get("type"));
    if (v == null) {
      return reply(0, "没有编码");
    }
    JsonObject exdata = new JsonObject();
    exdata.addProperty("v", v);
    JsonObject r = reply(1, "");
    r.add("exdata", exdata);
    return r;
  }

  /** An empty uuid asks for a new IR-library device id; a known one is confirmed, an unknown one gives "-1". */
  private static JsonObject infraredUuid(Map<String, String> p) {
    String uuid = p.get("uuid");
    if (uuid == null || uuid.isEmpty()) {
      uuid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
      infraredDevices.add(uuid);
    }
    JsonObject r = new JsonObject();
    r.addProperty("result", infraredDevices.contains(uuid) ? uuid : "-1");
    return r;
  }

  // ---------------------------------------------------------------- plumbing

  private static JsonObject reply(int result, String msg) {
    JsonObject r = new JsonObject();
    r.addProperty("result", result);
    r.addProperty("msg", msg);
    return r;
  }

  private static void json(HttpExchange ex, JsonObject body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    WebHosts.send(ex, 200, body.toString());
  }

  static Map<String, String> query(String raw) throws IOException {
    Map<String, String> map = new HashMap<>();
    if (raw == null || raw.isEmpty()) {
      return map;
    }
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
    }
    return map;
  }

  private static String time(long millis) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
  }
}
