/*
 * Stands in for the home gateway (a device that can't be had): one instance per configuration file
 * stubs/data/gateways/<GWID>.xml. It connects to the MQTT broker as client <GWID>, takes requests on private/<GWID>
 * and service/XINYUCENTER, keeps each configured device's state, applies each command and answers with a report on
 * private/<clientID>. Its LAN side (discovery, settings over UDP, the HTTP service) is in GatewayLan.
 * Gateway n (files in name order) has the LAN address 127.0.0.n.
 */
package standin;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.Message;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Gateway {

  // command ids (HA_CMDID_E)
  static final int DEV_READ = 0x1001, DEV_SETTINGS = 0x1003, DEV_SETTINGS_READ = 0x1004, DEV_ON_OFF = 0x1101,
      DEV_LEVEL = 0x1102, DEV_TEMP = 0x1104, DEV_INFRARED_CMD = 0x1107, DEV_COLOR = 0x1117, SCENE_ACTIVE = 0x2001,
      IAS_SET = 0x5001, IAS_ALERM_CANCEL = 0x5005, IAS_READ = 0x5006, CLIENT_DESC = 0x8002, FIND_IS_ONLINE = 0x8003,
      AIRBOX_CTRL = 0xA001, SETTINGS_DEV_BIND = 0xB001, SETTINGS_DEV_UNBIND = 0xB002;
  // attribute element names (HA_ATTRID_E)
  static final String ON_OFF = "HA_ATTRID_ON_OFF_STATUS", LEVEL = "HA_ATTRID_LEVEL", LINE = "HA_ATTRID_LINE",
      ONLINE = "HA_ATTRID_ONLINE", CUR_TEMP = "HA_ATTRID_CUR_TEMP", SET_TEMP = "HA_ATTRID_SET_TEMP",
      LED_V = "HA_ATTRID_LED_V", IAS_STATUS = "HA_ATTRID_IAS_STATUS", BINDING_NAME = "HA_ATTRID_BINDING_NAME",
      BINDING_TYPE = "HA_ATTRID_BINDING_TYPE", UUID = "HA_ATTRID_UUID";
  // attribute values (HA_ATTR_E as "0x%04X")
  static final String ON = "0x7101", OFF = "0x7100", BIND = "0x711A", BINDED = "0x711B", IAS_CANCEL = "0x7252";
  // device kinds (haid)
  static final String LIGHT = "01040100", DIMMER = "01040102", WINDOW = "01040202", HEATING = "01040301",
      SECURITY = "07000402";

  static final String NO_DEVICE = "未找到电器!";
  static final String NO_COMMAND = "不支持的命令!";
  static final String OFFLINE = "电器离线!";

  private static final Map<String, Gateway> GATEWAYS = new LinkedHashMap<>();

  final String id;
  final String lanIp;
  final Document config;
  String label;
  final String version;
  final String compile;
  /** The whole-home security status (IAS_SET/IAS_READ without a device). */
  private String iasStatus = IAS_CANCEL;
  /** The last code tried through the gateway's own IR emitter (equipment name "0"). */
  private final Map<String, String> irTest = new LinkedHashMap<>();
  private final Map<String, Device> devices = new LinkedHashMap<>();
  private BlockingConnection connection;
  /**
   * What the gateway's LAN services keep: its room and phone, the name last set there ("alias"), its server addresses,
   * and the Wi-Fi it is on ("wifi";
   * "" for a new gateway waiting for smart-config, whose configuration root says wifi="").
   */
  final Map<String, String> lanSettings = new HashMap<>();

  /** One configured device: its configuration element and its live state. */
  private static final class Device {
    Element el;
    final Map<String, String> state = new LinkedHashMap<>();
    final Map<String, String> settings = new LinkedHashMap<>();
    /** Heating only: line (extension number) to that line's state. */
    final Map<String, Map<String, String>> lines = new LinkedHashMap<>();

    String haid() {
      return el.getAttribute("haid");
    }
  }

  private Gateway(File file, String lanIp) throws Exception {
    this.lanIp = lanIp;
    config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    Element root = config.getDocumentElement();
    id = file.getName().replaceAll("\\.xml$", "");
    label = root.getAttribute("label");
    version = root.getAttribute("version");
    compile = root.getAttribute("compile");
    lanSettings.put("wifi", root.hasAttribute("wifi") ? root.getAttribute("wifi") : "home");
    for (String name : new String[] {"roomid", "phone"}) lanSettings.put(name, "");
    lanSettings.put("cloudserver", "cloud.example");
    lanSettings.put("propertyserver", "mqtt.example");
    lanSettings.put("managementserver", "cloud.example");
    lanSettings.put("updateserver", "cloud.example");
    syncDevices();
  }

  /** Starts one gateway per configuration file, once. */
  public static synchronized void start() throws Exception {
    if (!GATEWAYS.isEmpty()) return;
    File[] files = new File("stubs/data/gateways").listFiles((d, n) -> n.endsWith(".xml"));
    Arrays.sort(files);
    for (int i = 0; i < files.length; i++) {
      Gateway gw = new Gateway(files[i], "127.0.0." + (i + 1));
      GATEWAYS.put(gw.id, gw);
      gw.connect();
      GatewayLan.serve(gw);
    }
    GatewayLan.discovery(new ArrayList<>(GATEWAYS.values()));
    GatewayLan.wifiSetup(new ArrayList<>(GATEWAYS.values()));
  }

  /** The gateway with this ID, or null. */
  public static synchronized Gateway get(String gwId) {
    return GATEWAYS.get(gwId);
  }

  /**
   * A device's current value of an attribute (HA_ATTRID_... name; its settings included), or of a configuration
   * attribute (any other name, e.g. "label"); null when the device or value is absent. equipmentName "" is the
   * gateway itself (its security status), "0" its own IR emitter; "heat1/101" is line 101 of a heating device.
   */
  public synchronized String value(String equipmentName, String attributeName) {
    if (equipmentName.isEmpty()) {
      return IAS_STATUS.equals(attributeName) ? iasStatus : null;
    }
    if ("0".equals(equipmentName)) {
      return irTest.get(attributeName);
    }
    String[] parts = equipmentName.split("/", 2);
    Device d = devices.get(parts[0]);
    if (d == null) return null;
    if (parts.length == 2) {
      Map<String, String> line = d.lines.get(parts[1]);
      return line == null ? null : line.get(attributeName);
    }
    if (!attributeName.startsWith("HA_ATTRID_")) {
      return d.el.hasAttribute(attributeName) ? d.el.getAttribute(attributeName) : null;
    }
    return d.state.containsKey(attributeName) ? d.state.get(attributeName) : d.settings.get(attributeName);
  }

  /** A value the LAN services keep (see lanSettings), e.g. "wifi" or "cloudserver". */
  public synchronized String lanSetting(String name) {
    return lanSettings.get(name);
  }

  /** Sets a value the LAN services keep, as when the gateway is reset. */
  public synchronized void setLanSetting(String name, String value) {
    lanSettings.put(name, value);
  }

  public boolean connected() {
    return connection != null && connection.isConnected();
  }

  // ------------------------------------------------------------------------------------------ MQTT

  private void connect() throws Exception {
    MQTT mqtt = new MQTT();
    mqtt.setHost("127.0.0.1", 1886);
    mqtt.setClientId(id);
    mqtt.setCleanSession(true);
    mqtt.setKeepAlive((short) 60);
    mqtt.setReconnectDelayMax(200); // back on the broker soon after it restarts
    connection = mqtt.blockingConnection();
    connection.connect();
    // QoS 1 both ways: each message is acknowledged once, with no four-step handshake left to stall on the broker.
    connection.subscribe(new Topic[] {new Topic("private/" + id, QoS.AT_LEAST_ONCE),
        new Topic("service/XINYUCENTER", QoS.AT_LEAST_ONCE)});
    Thread t = new Thread(this::receive, "gateway-" + id);
    t.setDaemon(true);
    t.start();
  }

  private void receive() {
    while (true) {
      try {
        Message m = connection.receive();
        String topic = m.getTopic();
        String payload = new String(m.getPayload(), StandardCharsets.UTF_8);
        m.ack();
        onPayload(topic.startsWith("service/"), payload);
      } catch (Exception e) {
        System.out.println("gateway " + id + ": " + e);
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ie) {
          return;
        }
      }
    }
  }

  /** Handles each request line of one payload and sends the reports, per client, in one payload. */
  private void onPayload(boolean service, String payload) throws Exception {
    Map<String, List<GatewayMessage>> out = new LinkedHashMap<>();
    for (String line : GatewayMessage.unpack(payload)) {
      GatewayMessage req = GatewayMessage.parse(line);
      String client = req.from.contains("@") ? req.from.substring(0, req.from.indexOf('@')) : req.from;
      List<GatewayMessage> reports = service ? service(req, client) : handle(req, client);
      out.computeIfAbsent(client, k -> new ArrayList<>()).addAll(reports);
    }
    for (Map.Entry<String, List<GatewayMessage>> e : out.entrySet()) {
      if (e.getValue().isEmpty()) continue;
      byte[] body = GatewayMessage.pack(e.getValue()).getBytes(StandardCharsets.UTF_8);
      connection.publish("private/" + e.getKey(), body, QoS.AT_LEAST_ONCE, false);
    }
  }

  /** service/XINYUCENTER: a client announcing itself to this gateway (HA_CMDID_CLIENT_DESC with eq = gateway ID). */
  private List<GatewayMessage> service(GatewayMessage req, String client) {
    List<GatewayMessage> out = new ArrayList<>();
    if (req.cmd == CLIENT_DESC && id.equalsIgnoreCase(req.eq)) {
      GatewayMessage rep = report(req, client);
      rep.attrs.put("HA_ATTRID_CLIENT_IS_GATEWAY", "1");
      rep.attrs.put("HA_ATTRID_CLIENT_USER", req.attrs.getOrDefault("HA_ATTRID_CLIENT_USER", ""));
      out.add(rep);
    }
    return out;
  }

  private GatewayMessage report(GatewayMessage req, String client) {
    GatewayMessage rep = new GatewayMessage();
    rep.from = id;
    rep.to = client;
    rep.cmd = req.cmd;
    rep.eq = req.eq;
    return rep;
  }

  // ------------------------------------------------------------------------------------------ commands

  /** One request on private/<GWID>: its report first, then reports of devices a scene changed. */
  synchronized List<GatewayMessage> handle(GatewayMessage req, String client) {
    List<GatewayMessage> out = new ArrayList<>();
    GatewayMessage rep = report(req, client);
    out.add(rep);
    if (req.cmd == SCENE_ACTIVE) {
      Element scene = scene(req.attrs.getOrDefault(UUID, ""));
      if (scene == null) {
        rep.error = "未找到情景!";
        return out;
      }
      rep.attrs.put(UUID, scene.getAttribute("name"));
      for (Element cmd : elements(scene, "output", "equipment", "cmd")) {
        GatewayMessage step = new GatewayMessage();
        GatewayMessage.readCmd(cmd, step);
        Device d = devices.get(step.eq);
        if (d == null) continue;
        GatewayMessage pushed = report(step, client);
        pushed.error = control(d, step.cmd, step.attrs, pushed.attrs);
        out.add(pushed);
      }
    } else if (req.eq.isEmpty() && (req.cmd == IAS_SET || req.cmd == IAS_READ || req.cmd == IAS_ALERM_CANCEL)) {
      if (req.cmd == IAS_SET && req.attrs.containsKey(IAS_STATUS)) {
        iasStatus = req.attrs.get(IAS_STATUS);
      }
      rep.attrs.put(IAS_STATUS, iasStatus);
    } else if ("0".equals(req.eq) && (req.cmd == DEV_INFRARED_CMD || req.cmd == AIRBOX_CTRL)) {
      irTest.putAll(req.attrs); // a code sent through the gateway's own IR emitter, to try it on the device
    } else {
      Device d = devices.get(req.eq);
      rep.error = d == null ? NO_DEVICE : "0".equals(d.el.getAttribute("online")) ? OFFLINE
          : control(d, req.cmd, req.attrs, rep.attrs);
    }
    return out;
  }

  /** Applies one command to a device; fills the report's attributes and returns its error text ("" = done). */
  private String control(Device d, int cmd, Map<String, String> req, Map<String, String> rep) {
    Map<String, String> a = new LinkedHashMap<>(req);
    a.remove("HA_ATTRID_INVALID");
    boolean security = SECURITY.equals(d.haid());
    boolean deviceControl = cmd > 0x1100 && cmd < 0x1200 || cmd == AIRBOX_CTRL;
    if (HEATING.equals(d.haid()) && (cmd == DEV_READ || deviceControl)) {
      return heating(d, cmd, a, rep);
    }
    if (cmd == DEV_SETTINGS || cmd == DEV_SETTINGS_READ) {
      if (cmd == DEV_SETTINGS) {
        for (Map.Entry<String, String> e : a.entrySet()) {
          (d.state.containsKey(e.getKey()) && !d.settings.containsKey(e.getKey()) ? d.state : d.settings)
              .put(e.getKey(), e.getValue());
        }
      }
      rep.putAll(d.settings);
      return "";
    }
    if (cmd == SETTINGS_DEV_BIND || cmd == SETTINGS_DEV_UNBIND) {
      return bind(d, cmd == SETTINGS_DEV_BIND ? a.getOrDefault(BINDING_NAME, "") : "", rep);
    }
    if (cmd == IAS_SET && security) {
      d.state.putAll(a);
    } else if (deviceControl) {
      d.state.putAll(a);
      follow(d, cmd, a);
    } else if (cmd != DEV_READ && !(cmd == IAS_READ && security)) {
      return NO_COMMAND;
    }
    rep.putAll(d.state);
    return "";
  }

  /** Keeps a device's related values in step: on/off, level and brightness of dimmers and level-driven windows. */
  private static void follow(Device d, int cmd, Map<String, String> a) {
    Map<String, String> s = d.state;
    boolean dimmer = DIMMER.equals(d.haid());
    if (!dimmer && !WINDOW.equals(d.haid())) return;
    int level = Integer.parseInt(s.getOrDefault(LEVEL, "0"));
    if (cmd == DEV_ON_OFF && !a.containsKey(LEVEL)) {
      level = ON.equals(s.get(ON_OFF)) ? (level > 0 && dimmer ? level : 10) : 0;
    } else if (cmd == DEV_COLOR && dimmer) {
      level = Math.round(Float.parseFloat(s.getOrDefault(LED_V, "0")) / 10);
    } else if (cmd != DEV_LEVEL && cmd != DEV_ON_OFF) {
      return;
    }
    s.put(LEVEL, String.valueOf(level));
    s.put(ON_OFF, level > 0 ? ON : OFF);
    if (dimmer && cmd != DEV_COLOR) {
      s.put(LED_V, String.valueOf(level * 10));
    }
  }

  /** Heating with lines: LINE names one line (extension number) or "255" for all of them. */
  private String heating(Device d, int cmd, Map<String, String> a, Map<String, String> rep) {
    String line = a.getOrDefault(LINE, "255");
    a.remove(LINE);
    rep.put(LINE, line);
    if (!"255".equals(line)) {
      Map<String, String> s = d.lines.get(line);
      if (s == null) return "未找到线路!";
      s.putAll(a);
      rep.putAll(s);
      return "";
    }
    for (Map<String, String> s : d.lines.values()) {
      s.putAll(a);
      if (cmd == DEV_TEMP) s.put(ON_OFF, ON);
    }
    boolean anyOn = d.lines.values().stream().anyMatch(s -> ON.equals(s.get(ON_OFF)));
    rep.put(ONLINE, ON);
    rep.put(ON_OFF, anyOn ? ON : OFF);
    rep.putAll(a);
    return "";
  }

  /** Binds device d (the switch) to the light named partner, or unbinds it when partner is "". */
  private String bind(Device d, String partner, Map<String, String> rep) {
    Device p = partner.isEmpty() ? null : devices.get(partner);
    if (!partner.isEmpty() && p == null) return NO_DEVICE;
    Device old = devices.get(d.el.getAttribute("bname"));
    if (old != null) setBinding(old, "", "");
    if (p != null) setBinding(p, d.el.getAttribute("name"), BINDED);
    setBinding(d, partner, p == null ? "" : BIND);
    rep.put(BINDING_NAME, partner);
    rep.put(BINDING_TYPE, p == null ? "" : BIND);
    return "";
  }

  private static void setBinding(Device d, String name, String type) {
    d.el.setAttribute("bname", name);
    d.el.setAttribute("btype", type);
    if (d.state.containsKey(BINDING_NAME)) {
      d.state.put(BINDING_NAME, name);
      d.state.put(BINDING_TYPE, type);
    }
  }

  private Element scene(String name) {
    for (Element s : elements(config.getDocumentElement(), "scenes", "scene")) {
      if (s.getAttribute("name").equals(name)) return s;
    }
    return null;
  }

  // ------------------------------------------------------------------------------------------ configuration

  /** The configuration as text (downloadConfig). */
  synchronized String configXml() throws Exception {
    java.io.StringWriter w = new java.io.StringWriter();
    javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
    t.transform(new javax.xml.transform.dom.DOMSource(config), new javax.xml.transform.stream.StreamResult(w));
    return w.toString();
  }

  /** Configuration attributes of an <equipment> that saveEquipment takes from the request. */
  private static final String[] EQUIPMENT_ATTRS = {"label", "spatialname", "typename", "controlequipmentname",
      "customicon", "haid", "equipmentid", "allowedremote", "subtype", "bname", "btype", "securityname", "extfield"};

  /**
   * Adds a device (no name given) or changes the device named "name"; with "action" it adds/changes ("modify") or
   * deletes ("delete") the heating line "line_name" instead, its params in "xml_data". Returns the device name, or
   * null when the named device or line is not there.
   */
  synchronized String saveEquipment(Map<String, String> p) throws Exception {
    String name = p.getOrDefault("name", "");
    Device d = devices.get(name);
    Element el;
    if (name.isEmpty()) {
      int n = devices.size() + 1;
      while (devices.containsKey("eq" + n)) n++;
      name = "eq" + n;
      el = config.createElement("equipment");
      el.setAttribute("uuid", java.util.UUID.randomUUID().toString());
      el.setAttribute("name", name);
      for (String a : EQUIPMENT_ATTRS) el.setAttribute(a, "");
      el.setAttribute("allowedremote", "true");
      el.setAttribute("subtype", "0");
      elements(config.getDocumentElement(), "equipments").get(0).appendChild(el);
    } else if (d == null) {
      return null;
    } else {
      el = d.el;
    }
    if (p.containsKey("action")) {
      if (!line(el, p.getOrDefault("line_name", ""), p)) return null;
    } else {
      for (String a : EQUIPMENT_ATTRS) {
        if (p.containsKey(a)) el.setAttribute(a, p.get(a));
      }
    }
    syncDevices();
    return name;
  }

  /** Changes, adds (modify with an unknown or empty line name) or deletes one <lines> of a heating device. */
  private boolean line(Element el, String lineName, Map<String, String> p) throws Exception {
    Element line = findLine(el, lineName);
    if ("delete".equals(p.get("action"))) {
      if (line == null) return false;
      el.removeChild(line);
      return true;
    }
    if (line == null) {
      int n = 1;
      while (findLine(el, "line" + n) != null) n++;
      line = config.createElement("lines");
      line.setAttribute("name", "line" + n);
      el.appendChild(line);
    }
    line.setAttribute("line_spatialname", p.getOrDefault("line_spatialname", ""));
    for (Element old : elements(line, "params")) line.removeChild(old);
    Element params = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new org.xml.sax.InputSource(new java.io.StringReader(p.getOrDefault("xml_data", "<params/>"))))
        .getDocumentElement();
    line.appendChild(config.importNode(params, true));
    return true;
  }

  private static Element findLine(Element el, String lineName) {
    for (Element l : elements(el, "lines")) {
      if (l.getAttribute("name").equals(lineName)) return l;
    }
    return null;
  }

  /** Removes a device from the configuration; false when there is none of that name. */
  synchronized boolean removeEquipment(String name) {
    Device d = devices.get(name);
    if (d == null) return false;
    d.el.getParentNode().removeChild(d.el);
    syncDevices();
    return true;
  }

  /** Brings the device table in line with the configuration after it changed; kept devices keep their state. */
  synchronized void syncDevices() {
    Map<String, Device> old = new LinkedHashMap<>(devices);
    devices.clear();
    for (Element el : elements(config.getDocumentElement(), "equipments", "equipment")) {
      Device d = old.get(el.getAttribute("name"));
      if (d == null) {
        d = new Device();
        d.el = el;
        initState(d);
      }
      d.el = el;
      Map<String, Map<String, String>> lines = new LinkedHashMap<>(d.lines);
      d.lines.clear();
      for (Element param : elements(el, "lines", "params", "param")) {
        String number = param.getAttribute("value");
        Map<String, String> s = lines.get(number);
        if (s == null) {
          s = new LinkedHashMap<>();
          s.put(ONLINE, ON);
          s.put(ON_OFF, OFF);
          s.put(CUR_TEMP, "20.5");
          s.put(SET_TEMP, "22.0");
        }
        d.lines.put(number, s);
      }
      devices.put(el.getAttribute("name"), d);
    }
  }

  /** A device's state when the gateway starts: switched off, disarmed, and the sensors' readings. */
  private static void initState(Device d) {
    Map<String, String> s = d.state;
    switch (d.haid()) {
      case LIGHT:
        s.put(ON_OFF, OFF);
        s.put(BINDING_NAME, d.el.getAttribute("bname"));
        s.put(BINDING_TYPE, d.el.getAttribute("btype"));
        break;
      case "01040002": // plain light
      case "01040200": // curtain with up/stop/down
      case "01040314": // door lock
        s.put(ON_OFF, OFF);
        break;
      case DIMMER:
        s.put(ON_OFF, OFF);
        s.put(LEVEL, "0");
        s.put("HA_ATTRID_LED_H", "0.0");
        s.put("HA_ATTRID_LED_S", "0.0");
        s.put(LED_V, "0");
        break;
      case WINDOW:
        s.put(ON_OFF, OFF);
        s.put(LEVEL, "0");
        break;
      case "01040318": // temperature, humidity, PM2.5 and light sensor
        s.put(CUR_TEMP, "24.5");
        s.put("HA_ATTRID_HUMIDITY", "45");
        s.put("HA_ATTRID_PM25", "35");
        s.put("HA_ATTRID_CUR_LIGHT", "320");
        break;
      case "01040302": // temperature sensor
        s.put(CUR_TEMP, "23.0");
        break;
      case "01040106": // light sensor
        s.put("HA_ATTRID_CUR_LIGHT", "280");
        break;
      case "01040315": // temperature and humidity sensor
        s.put(CUR_TEMP, "22.0");
        s.put("HA_ATTRID_HUMIDITY", "55");
        break;
      case "0104000C": // gas sensor
        s.put(IAS_STATUS, "0x7260");
        break;
      case SECURITY:
        s.put(IAS_STATUS, IAS_CANCEL);
        break;
      case "01040317": // drying rack
        s.put(ON_OFF, "0x7103");
        s.put("HA_ATTRID_LIGHT", OFF);
        s.put("HA_ATTRID_DISINFECT", OFF);
        s.put("HA_ATTRID_VENTING", OFF);
        s.put("HA_ATTRID_STOVING", OFF);
        break;
      case "01040319": // music player
        s.put(ON_OFF, OFF);
        s.put("HA_ATTRID_VOLUME", "6");
        s.put("HA_ATTRID_HIGH_PITCH", "6");
        s.put("HA_ATTRID_LOW_PITCH", "6");
        s.put("HA_ATTRID_AUDIO_SRC", "0x7212");
        s.put("HA_ATTRID_PLAY_STATUS", "0x7103");
        break;
      case "01040307": // Daikin air conditioner
        s.put(ON_OFF, OFF);
        s.put("HA_ATTRID_AIR_MODE", "0x7200");
        s.put("HA_ATTRID_FAN_SPEED", "0x7119");
        s.put(SET_TEMP, "20");
        break;
      case "01040316": // fresh-air ventilator
        s.put("HA_ATTRID_FAN_SPEED", "0x7119");
        s.put("HA_ATTRID_MODE", "0x7115");
        s.put("HA_ATTRID_CUMULATIVE_TIME", "120");
        d.settings.put("HA_ATTRID_ROOM_AREA", "0x72EB");
        d.settings.put("HA_ATTRID_DEVICE_EQUIPMENT_MODEL", "0x72E3");
        d.settings.put("HA_ATTRID_INTELLIGENT_SETTINGS", "0x72E6");
        d.settings.put("HA_ATTRID_AUTO_RUNTIME_LENGTH", "1");
        d.settings.put("HA_ATTRID_STARTUP_TIME", "0");
        d.settings.put("HA_ATTRID_FAN_SPEED", "0x7119");
        break;
      default:
        break;
    }
  }

  /** The elements at a path of child names under parent. */
  static List<Element> elements(Element parent, String... path) {
    List<Element> found = new ArrayList<>();
    collect(parent, path, 0, found);
    return found;
  }

  private static void collect(Element parent, String[] path, int i, List<Element> found) {
    NodeList children = parent.getChildNodes();
    for (int k = 0; k < children.getLength(); k++) {
      Node n = children.item(k);
      if (n instanceof Element && ((Element) n).getTagName().equals(path[i])) {
        if (i == path.length - 1) {
          found.add((Element) n);
        } else {
          collect((Element) n, path, i + 1, found);
        }
      }
    }
  }
}
