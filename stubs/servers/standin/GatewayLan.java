/*
 * Stands in for the home gateway's LAN side (the device can't be had), all on this machine:
 * - discovery: one UDP socket on 127.0.0.1:<ssdp.port, 1900> where every gateway answers a HA_CMDID_FIND_IS_ONLINE
 *   request with a unicast reply "<GWID>@<its LAN address>" carrying its label, firmware version and compile type;
 * - Wi-Fi smart-config (UDP 127.0.0.1:5002, see wifiSetup);
 * - the settings service over UDP (<zyt id=".." type=".."/> on <LAN address>:2500, replies to the sender's port 2501);
 * - the HTTP service on <LAN address>:8080 that the app's DevicesHttp calls, and the gateway's settings page.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

final class GatewayLan {

  private GatewayLan() {}

  static void serve(Gateway gw) throws IOException {
    settings(gw);
    http(gw);
  }

  /**
   * The HTTP service under /service/: config/download (the configuration XML), equipment/save (form POST; reply's
   * message is the device name), equipment/remove?name=.., config/upload (hands the configuration to the cloud stand-in). Replies are {"success":..,"message":".."}.
   */
  private static void http(Gateway gw) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(gw.lanIp, 8080), 50);
    server.createContext("/service/", ex -> {
      try {
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
          p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String path = ex.getRequestURI().getPath();
        switch (path) {
          case "/service/config/download":
            WebHosts.send(ex, 200, gw.configXml());
            break;
          case "/service/equipment/save":
            if (p.containsKey("label")) { // the app sends the label UTF-8 URL-encoded inside the form
              p.put("label", URLDecoder.decode(p.get("label"), StandardCharsets.UTF_8));
            }
            String name = gw.saveEquipment(p);
            reply(ex, name != null, name != null ? name : Gateway.NO_DEVICE);
            break;
          case "/service/equipment/remove":
            boolean removed = gw.removeEquipment(p.getOrDefault("name", ""));
            reply(ex, removed, removed ? "删除成功" : Gateway.NO_DEVICE);
            break;
          case "/service/config/upload": // the gateway sends its configuration to the cloud
            Cloud.upload(gw.id, gw.configXml().getBytes(StandardCharsets.UTF_8));
            reply(ex, true, "上传配置成功");
            break;
          case "/service/commissioning/findnetworknewdevices":
            reply(ex, true, "duration=" + p.getOrDefault("duration", ""));
            break;
          default:
            WebHosts.send(ex, 404, "no service " + path);
        }
      } catch (Exception e) {
        WebHosts.send(ex, 500, String.valueOf(e));
      }
    });
    server.createContext("/settings/", ex -> WebHosts.send(ex, 200, settingsPage(gw)));
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
  }

  /**
   * The gateway's own settings page (/settings/index.html): a pairing link per IR device the app pairs and a button
   * that adds an LED scene, through the app's JS bridge "localJS" (infraredEncode, ledDimmable, jsBack).
   */
  private static String settingsPage(Gateway gw) {
    StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
        .append(gw.label).append("</title></head><body><h3>红外学习</h3><ul>");
    for (org.w3c.dom.Element eq : Gateway.elements(gw.config.getDocumentElement(), "equipments", "equipment")) {
      if (eq.getAttribute("subtype").matches("X72C[0134]")) { // the kinds the app pairs
        sb.append("<li><a href=\"#\" onclick=\"localJS.infraredEncode('").append(eq.getAttribute("subtype"))
            .append("','").append(eq.getAttribute("uuid")).append("')\">").append(eq.getAttribute("label"))
            .append("</a></li>");
      }
    }
    return sb.append("</ul><h3>彩灯情景</h3><button onclick=\"localJS.ledDimmable('彩灯情景','{}','01040102','0')\">添加</button>")
        .append("<p id=\"led\"></p><button onclick=\"localJS.jsBack()\">完成</button><script>")
        .append("function finishAddLed(json, type) { document.getElementById('led').textContent = json; }")
        .append("function finishTimeAddLed(json, type) { finishAddLed(json, type); }</script></body></html>")
        .toString();
  }

  private static Map<String, String> form(String text) {
    Map<String, String> p = new HashMap<>();
    if (text == null || text.isEmpty()) return p;
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      p.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return p;
  }

  private static void reply(HttpExchange ex, boolean success, String message) throws IOException {
    String text = message.replace("\\", "\\\\").replace("\"", "\\\"");
    WebHosts.send(ex, 200, "{\"success\":" + success + ",\"message\":\"" + text + "\"}");
  }

  /** Answers LAN discovery for all gateways. */
  static void discovery(List<Gateway> gateways) throws IOException {
    DatagramSocket socket =
        new DatagramSocket(new InetSocketAddress("127.0.0.1", Integer.getInteger("ssdp.port", 1900)));
    daemon("gateway-discovery", () -> {
      byte[] buf = new byte[8192];
      while (true) {
        DatagramPacket in = new DatagramPacket(buf, buf.length);
        socket.receive(in);
        GatewayMessage req;
        try {
          req = GatewayMessage.parse(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8));
        } catch (Exception e) {
          continue;
        }
        if (req.cmd != Gateway.FIND_IS_ONLINE) continue;
        for (Gateway gw : gateways) {
          GatewayMessage rep = new GatewayMessage();
          rep.cmd = Gateway.FIND_IS_ONLINE;
          rep.from = gw.id + "@" + gw.lanIp;
          rep.to = req.from;
          rep.attrs.put("HA_ATTRID_GW_LABEL", gw.label);
          rep.attrs.put("HA_ATTRID_VERSION", gw.version);
          rep.attrs.put("HA_ATTRID_GW_COMPILE", gw.compile);
          byte[] out = rep.toXml().getBytes(StandardCharsets.UTF_8);
          socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
        }
      }
    });
  }

  /**
   * Wi-Fi smart-config: the Wi-Fi settings the phone sends (stand-in of the radio: a UDP datagram
   * "ssid\npassword\nXY<phone IP>" or "XY_R<phone IP>" to 127.0.0.1:5002) reach the gateways not yet on the Wi-Fi
   * (configuration root attribute wifi=""): each keeps the network's name, hands its configuration to the cloud
   * stand-in as it reaches the internet, and tells the phone its address on the phone's port 2501. A setting without a
   * password is not enough to join, and goes unanswered.
   */
  static void wifiSetup(List<Gateway> gateways) throws IOException {
    DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 5002));
    daemon("gateway-wifi", () -> {
      byte[] buf = new byte[1024];
      while (true) {
        DatagramPacket in = new DatagramPacket(buf, buf.length);
        socket.receive(in);
        String[] wifi = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).split("\n", -1);
        if (wifi.length < 3 || wifi[1].isEmpty()) continue;
        String phone = wifi[2].replaceFirst("^XY(_R)?", "");
        for (Gateway gw : gateways) {
          synchronized (gw) {
            if (!gw.lanSettings.get("wifi").isEmpty()) continue;
            gw.lanSettings.put("wifi", wifi[0]);
          }
          Cloud.upload(gw.id, gw.configXml().getBytes(StandardCharsets.UTF_8)); // on the network, it reaches the cloud
          byte[] out = gw.lanIp.getBytes(StandardCharsets.UTF_8);
          socket.send(new DatagramPacket(out, out.length, new InetSocketAddress(phone, 2501)));
        }
      }
    });
  }

  /**
   * The settings service: type 2 reads the gateway's info, type 1 sets its name (alias), room and phone, type 8 reads
   * its server addresses, type 7 sets them. Each reply echoes id and type with result="true".
   */
  private static void settings(Gateway gw) throws IOException {
    DatagramSocket socket = new DatagramSocket(new InetSocketAddress(gw.lanIp, 2500));
    String[] servers = {"cloudserver", "propertyserver", "managementserver", "updateserver"};
    Map<String, String> kept = gw.lanSettings;
    daemon("gateway-settings-" + gw.id, () -> {
      byte[] buf = new byte[2048];
      while (true) {
        DatagramPacket in = new DatagramPacket(buf, buf.length);
        socket.receive(in);
        Element req;
        try {
          req = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
              new java.io.StringReader(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8))))
              .getDocumentElement();
        } catch (Exception e) {
          continue;
        }
        String type = req.getAttribute("type");
        StringBuilder rep = new StringBuilder("<zyt id=\"").append(GatewayMessage.escape(req.getAttribute("id")))
            .append("\" type=\"").append(GatewayMessage.escape(type)).append("\" result=\"true\"");
        synchronized (gw) {
          switch (type) {
            case "2":
              Date now = new Date();
              attr(rep, "gwid", gw.id);
              attr(rep, "alias", gw.label);
              attr(rep, "roomid", kept.get("roomid"));
              attr(rep, "phone", kept.get("phone"));
              attr(rep, "date", new SimpleDateFormat("yyyy-MM-dd").format(now));
              attr(rep, "time", new SimpleDateFormat("HH:mm:ss").format(now));
              break;
            case "1":
              gw.label = req.getAttribute("alias");
              gw.config.getDocumentElement().setAttribute("label", gw.label);
              kept.put("alias", gw.label);
              kept.put("roomid", req.getAttribute("roomid"));
              kept.put("phone", req.getAttribute("phone"));
              break;
            case "8":
              for (String server : servers) attr(rep, server, kept.get(server));
              break;
            case "7":
              for (String server : servers) kept.put(server, req.getAttribute(server));
              break;
            default:
              rep = new StringBuilder("<zyt id=\"").append(GatewayMessage.escape(req.getAttribute("id")))
                  .append("\" type=\"").append(GatewayMessage.escape(type)).append("\" result=\"false\"");
          }
        }
        byte[] out = rep.append("></zyt>").toString().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(out, out.length, in.getAddress(), 2501));
      }
    });
  }

  private static void attr(StringBuilder sb, String name, String value) {
    sb.append(' ').append(name).append("=\"").append(GatewayMessage.escape(value)).append('"');
  }

  private interface Loop {
    void run() throws Exception;
  }

  private static void daemon(String name, Loop loop) {
    Thread t = new Thread(() -> {
      try {
        loop.run();
      } catch (Exception e) {
        System.out.println(name + " stopped: " + e);
      }
    }, name);
    t.setDaemon(true);
    t.start();
  }
}
