/*
 * Stands in for the doorbell maker's service at https://thirdparty.ecamzone.cc:8443 and for its doorbells (a server that
 * commands devices, and the devices; not rebuilt). Its wire format is the stand-in's own, spoken only by the doorbell
 * SDK stand-in (stubs/sdk/com/eques/icvss): POST /icvss takes one request {"method", "session", ...} and answers
 * {"messages": [...]}, the messages the SDK hands its listener; GET /icvss/events?session= waits up to a second for
 * messages pushed to that session (calls, new alarms, add requests). GET /files/{ring,thumb}/<bid>/<id> is a picture the
 * doorbell took (JPEG), /files/alarm/<bid>/<id> an alarm's video. Users are gateway IDs. State, seeded from
 * stubs/data/cloud.json "doorbellCloud": each doorbell's owner, name, online state, battery, Wi-Fi level, human
 * detection settings, visitor (ring) and alarm records, and each call's audio state.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Keeps the doorbells, sessions, per-session event queues, pending add requests and open calls in
 * static maps guarded by the class lock. POST /icvss requests go through call(), and GET long
 * polls drain a session's queue. Tests act as the doorbells through scanQrCode, ring and the
 * setters, which push messages to the owning user's sessions. start must run first: it seeds the
 * doorbells and opens the HTTPS server on loopback port 8443.
 */
public final class DoorbellCloud {

  static final int OK = 4000, BOUND_TO_OTHER = 4407, RECORDS = 15;
  private static final long FIRST_RECORD = Timestamp.valueOf("2026-02-01 08:00:00").getTime();

  /** A record on the service: a visitor's ring (picture fid) or an alarm (video fid and/or picture pvid). */
  private static final class Record {
    String id, fid = "", pvid = "";
    long time;
    int type;
  }

  private static final class Doorbell {
    String bid, name, owner = "";
    boolean online;
    int battery, wifi, alarmEnable = 1, senseTime = 5, senseSensitivity = 1, ringtone = 3, volume = 5, captureNum = 3,
        format;
    final List<Record> rings = new ArrayList<>(), alarms = new ArrayList<>();
  }

  private static final Map<String, Doorbell> DOORBELLS = new LinkedHashMap<>();
  private static final Map<String, String> SESSIONS = new HashMap<>(); // session -> user
  private static final Map<String, LinkedBlockingQueue<JsonObject>> EVENTS = new HashMap<>();
  private static final Map<String, String> ADD_REQUESTS = new HashMap<>(); // reqid -> bid
  private static final Map<String, String> CALL_AUDIO = new HashMap<>(); // bid -> "play=..,record=.."
  private static final Map<String, String> CALLS = new HashMap<>(); // sid -> session
  private static int counter;

  private DoorbellCloud() {}

  static void start(JsonObject seed) throws Exception {
    for (JsonElement e : seed.getAsJsonArray("doorbells")) {
      JsonObject o = e.getAsJsonObject();
      Doorbell d = new Doorbell();
      d.bid = o.get("bid").getAsString();
      d.name = o.get("name").getAsString();
      d.owner = o.get("owner").getAsString();
      d.online = o.get("online").getAsBoolean();
      d.battery = o.get("battery").getAsInt();
      d.wifi = o.get("wifi").getAsInt();
      // Each seeded doorbell that has an owner gets fifteen fixed records, rings an hour apart
      // from FIRST_RECORD and each alarm ten minutes after its ring, alternating type 5 and 3; a
      // real service's records come from what its doorbells actually captured.
      for (int i = 0; i < RECORDS && !d.owner.isEmpty(); i++) {
        long time = FIRST_RECORD + i * 3600_000L;
        Record ring = new Record();
        ring.id = ring.fid = d.bid + "-ring-" + i;
        ring.time = time;
        d.rings.add(ring);
        Record alarm = new Record();
        alarm.id = d.bid + "-alarm-" + i;
        alarm.time = time + 600_000L;
        alarm.type = i % 2 == 0 ? 5 : 3; // 5: a video with its first picture, 3: pictures only
        alarm.pvid = alarm.id + "-pic";
        alarm.fid = alarm.type == 5 ? alarm.id + "-video" : "";
        d.alarms.add(alarm);
      }
      DOORBELLS.put(d.bid, d);
    }
    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8443), 50);
    server.setHttpsConfigurator(new HttpsConfigurator(WebHosts.tls()));
    server.createContext("/icvss", DoorbellCloud::handle);
    server.createContext("/files/", DoorbellCloud::file);
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
  }

  // ------------------------------------------------------------------------------------ the doorbells, for tests

  /** A doorbell reads the Wi-Fi QR code the phone shows: it joins the network and asks its user to take it. */
  public static void scanQrCode(String bid, String qrText) {
    JsonObject qr = JsonParser.parseString(qrText).getAsJsonObject();
    String user = qr.get("userName").getAsString();
    JsonObject req = message("on_addbdy_req");
    synchronized (DoorbellCloud.class) {
      DOORBELLS.get(bid).online = true;
      String reqid = "req-" + (++counter);
      ADD_REQUESTS.put(reqid, bid);
      req.addProperty("bid", bid);
      req.addProperty("reqid", reqid);
    }
    push(user, req);
  }

  /** A visitor presses the doorbell: a ring record, and a call to its user's sessions. */
  public static void ring(String bid) {
    JsonObject call = message("call");
    String owner;
    synchronized (DoorbellCloud.class) {
      Doorbell d = DOORBELLS.get(bid);
      Record ring = new Record();
      ring.time = System.currentTimeMillis();
      ring.id = ring.fid = bid + "-ring-" + ring.time;
      d.rings.add(ring);
      call.addProperty("state", "open");
      call.addProperty("from", bid);
      call.addProperty("sid", "sid-" + (++counter));
      owner = d.owner;
    }
    push(owner, call);
  }

  public static synchronized String owner(String bid) {
    return DOORBELLS.get(bid).owner;
  }

  /** The audio of the doorbell's open call: "play=<bool>,record=<bool>", or null without a call. */
  public static synchronized String callAudio(String bid) {
    return CALL_AUDIO.get(bid);
  }

  /** The doorbell's human detection: "enable=..,format=..". */
  public static synchronized String detection(String bid) {
    Doorbell d = DOORBELLS.get(bid);
    return "enable=" + d.alarmEnable + ",format=" + d.format;
  }

  /** Takes a doorbell off the network again, as before a test. */
  public static synchronized void setOnline(String bid, boolean online) {
    DOORBELLS.get(bid).online = online;
  }

  // ------------------------------------------------------------------------------------ HTTP

  private static void handle(HttpExchange ex) throws IOException {
    JsonArray out = new JsonArray();
    if ("GET".equals(ex.getRequestMethod())) {
      String session = ex.getRequestURI().getQuery().replaceFirst("^session=", "");
      LinkedBlockingQueue<JsonObject> queue;
      synchronized (DoorbellCloud.class) {
        queue = EVENTS.get(session);
      }
      try {
        if (queue == null) {
          Thread.sleep(1000); // no such session: nothing will come
        } else {
          for (JsonObject m = queue.poll(1, TimeUnit.SECONDS); m != null; m = queue.poll()) out.add(m);
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    } else {
      JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
          .getAsJsonObject();
      List<JsonObject> replies;
      synchronized (DoorbellCloud.class) {
        replies = call(req);
      }
      replies.forEach(out::add);
    }
    JsonObject body = new JsonObject();
    body.add("messages", out);
    WebHosts.send(ex, 200, body.toString());
  }

  private static void file(HttpExchange ex) throws IOException {
    String[] path = ex.getRequestURI().getPath().split("/"); // "", files, kind, bid, id
    if (path.length != 5) {
      WebHosts.send(ex, 404, "{\"code\":4404}");
    } else if ("alarm".equals(path[2])) {
      // The alarm "video" is this short UTF-8 text built from the path, not a video file as the
      // real service would return.
      WebHosts.send(ex, 200, ("alarm video " + path[4] + " of doorbell " + path[3]).getBytes(StandardCharsets.UTF_8));
    } else {
      // Every picture is the same solid 64x48 JPEG, green for a ring and red for any other kind,
      // whatever the bid or id; a real doorbell's picture is the photo it took.
      BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
      Graphics g = picture.getGraphics();
      g.setColor("ring".equals(path[2]) ? new Color(0x2E7D32) : new Color(0xC62828));
      g.fillRect(0, 0, 64, 48);
      ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
      ImageIO.write(picture, "jpg", jpeg);
      WebHosts.send(ex, 200, jpeg.toByteArray());
    }
  }

  // ------------------------------------------------------------------------------------ requests

  private static JsonObject message(String method) {
    JsonObject m = new JsonObject();
    m.addProperty("method", method);
    return m;
  }

  private static JsonObject result(String method, String key, int value) {
    JsonObject m = message(method);
    m.addProperty(key, value);
    return m;
  }

  private static void push(String user, JsonObject m) {
    synchronized (DoorbellCloud.class) {
      SESSIONS.forEach((session, u) -> {
        if (u.equals(user)) EVENTS.get(session).add(m);
      });
    }
  }

  private static String text(JsonObject req, String key) {
    return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
  }

  /** The doorbell a request names by bid, or by uid ("u-" + bid, the id of its online session). */
  private static Doorbell doorbell(JsonObject req) {
    return DOORBELLS.get(req.has("bid") ? text(req, "bid") : text(req, "uid").replaceFirst("^u-", ""));
  }

  private static List<JsonObject> call(JsonObject req) {
    List<JsonObject> out = new ArrayList<>();
    String method = text(req, "method");
    String session = text(req, "session");
    if ("login".equals(method)) {
      boolean ok = !text(req, "user").isEmpty();
      if (ok) {
        SESSIONS.put(session, text(req, "user"));
        EVENTS.put(session, new LinkedBlockingQueue<>());
      }
      out.add(result("login", "code", ok ? OK : 4001));
      return out;
    }
    String user = SESSIONS.get(session);
    if (user == null) return out; // no session: the service does not answer
    if ("logout".equals(method)) {
      SESSIONS.remove(session);
      EVENTS.remove(session);
      return out;
    }
    if ("devicelist".equals(method)) {
      JsonArray list = new JsonArray(), onlines = new JsonArray();
      for (Doorbell d : DOORBELLS.values()) {
        if (!user.equals(d.owner)) continue;
        JsonObject b = new JsonObject();
        b.addProperty("bid", d.bid);
        b.addProperty("name", d.name);
        list.add(b);
        if (d.online) {
          JsonObject o = new JsonObject();
          o.addProperty("bid", d.bid);
          o.addProperty("uid", "u-" + d.bid);
          o.addProperty("remoteupg", "1");
          onlines.add(o);
        }
      }
      JsonObject m = message("bdylist");
      m.add("bdylist", list);
      m.add("onlines", onlines);
      out.add(m);
      return out;
    }
    if ("addbdy_ack".equals(method)) {
      Doorbell d = DOORBELLS.get(ADD_REQUESTS.remove(text(req, "reqid")));
      if (d == null || req.get("res").getAsInt() != 1) return out;
      JsonObject m = result("on_addbdy_result", "code", d.owner.isEmpty() || d.owner.equals(user) ? OK : BOUND_TO_OTHER);
      m.addProperty("bid", d.bid);
      if (d.owner.isEmpty()) d.owner = user;
      out.add(m);
      return out;
    }
    if ("call_close".equals(method)) {
      String callSession = CALLS.remove(text(req, "sid"));
      CALL_AUDIO.keySet().removeIf(bid -> text(req, "sid").startsWith(bid + "/"));
      JsonObject m = message("call");
      m.addProperty("state", "close");
      m.addProperty("sid", text(req, "sid"));
      if (callSession != null) out.add(m);
      return out;
    }
    if ("audio".equals(method)) {
      String bid = text(req, "sid").replaceFirst("/.*", "");
      String audio = CALL_AUDIO.get(bid);
      if (audio == null) return out;
      boolean play = audio.contains("play=true"), record = audio.contains("record=true");
      if (req.has("play")) play = req.get("play").getAsBoolean();
      if (req.has("record")) record = req.get("record").getAsBoolean();
      CALL_AUDIO.put(bid, "play=" + play + ",record=" + record);
      return out;
    }
    Doorbell d = doorbell(req);
    if (d == null || !user.equals(d.owner)) return out;
    switch (method) {
      case "rmbdy":
        d.owner = "";
        out.add(result("rmbdy_result", "code", OK));
        break;
      case "setnick":
        d.name = text(req, "nick");
        out.add(result("setnick", "code", OK));
        break;
      case "call_open": {
        JsonObject m = message("call");
        m.addProperty("sid", text(req, "sid"));
        m.addProperty("from", d.bid);
        m.addProperty("state", d.online ? "ok" : "close");
        if (d.online) {
          CALLS.put(text(req, "sid"), session);
          CALL_AUDIO.put(d.bid, "play=true,record=false");
        }
        out.add(m);
        break;
      }
      case "ringlist":
      case "almlist": {
        boolean rings = "ringlist".equals(method);
        List<Record> all = rings ? d.rings : d.alarms;
        long start = req.get("start").getAsLong(), end = req.get("end").getAsLong();
        JsonArray page = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && page.size() < req.get("limit").getAsInt(); i--) {
          Record r = all.get(i);
          if (r.time < start || end > 0 && r.time >= end) continue;
          JsonObject o = new JsonObject();
          o.addProperty("bid", d.bid);
          if (rings) {
            o.addProperty("fid", r.fid);
            o.addProperty("ringtime", String.valueOf(r.time));
          } else {
            o.addProperty("aid", r.id);
            o.addProperty("time", String.valueOf(r.time));
            o.addProperty("create", String.valueOf(r.time));
            o.addProperty("type", String.valueOf(r.type));
            JsonArray fid = new JsonArray(), pvid = new JsonArray();
            if (!r.fid.isEmpty()) fid.add(r.fid);
            pvid.add(r.pvid);
            o.add("fid", fid);
            o.add("pvid", pvid);
          }
          page.add(o);
        }
        JsonObject m = result(method, "max", all.size());
        m.add(rings ? "rings" : "alarms", page);
        out.add(m);
        break;
      }
      case "delring":
      case "delalm": {
        List<Record> all = "delring".equals(method) ? d.rings : d.alarms;
        if (req.get("delall").getAsInt() != 0) {
          all.clear();
        } else {
          List<String> ids = new ArrayList<>();
          req.getAsJsonArray("ids").forEach(id -> ids.add(id.isJsonNull() ? "" : id.getAsString()));
          all.removeIf(r -> ids.contains(r.id));
        }
        out.add(result(method, "code", OK));
        break;
      }
      case "deviceinfo": {
        JsonObject m = result("deviceinfo_result", "battery_level", d.battery);
        m.addProperty("wifi_level", d.wifi);
        m.addProperty("alarm_enable", d.alarmEnable);
        out.add(m);
        break;
      }
      case "pir_enable":
        d.alarmEnable = req.get("enable").getAsInt();
        out.add(result("alarm_enable_result", "result", 1));
        break;
      case "restart":
        out.add(result("restart_device_result", "result", d.online ? 1 : 0));
        break;
      case "upgrade":
        out.add(result("upgrade_result", "result", d.battery < 20 ? 3 : 1));
        break;
      case "pir_set":
        d.senseTime = req.get("sense_time").getAsInt();
        d.senseSensitivity = req.get("sense_sensitivity").getAsInt();
        d.ringtone = req.get("ringtone").getAsInt();
        d.volume = req.get("volume").getAsInt();
        d.captureNum = req.get("capture_num").getAsInt();
        d.format = req.get("format").getAsInt();
        out.add(pir(d, "alarm_set_result"));
        break;
      case "pir_get":
        out.add(pir(d, "alarm_get_result"));
        break;
      default:
        break;
    }
    return out;
  }

  private static JsonObject pir(Doorbell d, String method) {
    JsonObject m = result(method, "sense_time", d.senseTime);
    m.addProperty("sense_sensitivity", d.senseSensitivity);
    m.addProperty("ringtone", d.ringtone);
    m.addProperty("volume", d.volume);
    m.addProperty("capture_num", d.captureNum);
    m.addProperty("format", d.format);
    return m;
  }
}
