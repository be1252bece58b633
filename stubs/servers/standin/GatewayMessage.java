/*
 * Stands in for the home gateway's own protocol codec (the device can't be had). A message is one line of XML,
 * <msg type="0" from=".." to=".." error=".."><cmd id="0x1101" eq="light1"><HA_ATTRID_ON_OFF_STATUS>0x7101</HA_ATTRID_ON_OFF_STATUS></cmd></msg>;
 * on MQTT each line travels as Base64 of its zlib-compressed UTF-8 bytes, lines joined by "\r\n". Written with the JDK
 * only: the gateway is a separate device and shares no code with the app.
 */
package standin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

final class GatewayMessage {

  String from = "";
  String to = "";
  String error = "";
  int cmd;
  String eq = "";
  /** Attribute element name (HA_ATTRID_...) to its text, in message order. */
  final Map<String, String> attrs = new LinkedHashMap<>();

  /** Parses one message line; throws on text that is no <msg>. */
  static GatewayMessage parse(String xml) throws Exception {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    if (!"msg".equals(root.getTagName())) {
      throw new IOException("not a message: " + xml);
    }
    GatewayMessage m = new GatewayMessage();
    m.from = root.getAttribute("from");
    m.to = root.getAttribute("to");
    m.error = root.getAttribute("error");
    Element cmd = firstElement(root.getFirstChild());
    if (cmd != null) {
      readCmd(cmd, m);
    }
    return m;
  }

  /** Reads a <cmd id=".." eq=".."> block (also the scene output form of the configuration) into m. */
  static void readCmd(Element cmd, GatewayMessage m) {
    m.cmd = Integer.decode(cmd.getAttribute("id"));
    m.eq = cmd.getAttribute("eq");
    for (Element e = firstElement(cmd.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
      m.attrs.put(e.getTagName(), e.getTextContent());
    }
  }

  private static Element firstElement(Node n) {
    while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
      n = n.getNextSibling();
    }
    return (Element) n;
  }

  /** The single-line XML; type is always 0, the only message type the protocol has. */
  String toXml() {
    StringBuilder sb = new StringBuilder();
    sb.append("<msg type=\"0\" from=\"").append(escape(from)).append("\" to=\"").append(escape(to))
        .append("\" error=\"").append(escape(error)).append("\"><cmd id=\"").append(String.format("0x%04X", cmd))
        .append("\" eq=\"").append(escape(eq)).append("\">");
    for (Map.Entry<String, String> a : attrs.entrySet()) {
      sb.append('<').append(a.getKey()).append('>').append(escape(a.getValue())).append("</").append(a.getKey())
          .append('>');
    }
    return sb.append("</cmd></msg>").toString();
  }

  static String escape(String text) {
    StringBuilder sb = new StringBuilder();
    for (char c : (text == null ? "" : text).toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        default:
          if (c < 0x20) {
            sb.append("&#").append((int) c).append(';');
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  /** An MQTT payload to its message lines: split on "\r\n", Base64-decode and inflate each. */
  static List<String> unpack(String payload) throws IOException {
    List<String> lines = new ArrayList<>();
    for (String part : payload.split("\r\n")) {
      if (part.trim().isEmpty()) continue;
      byte[] zipped = Base64.getMimeDecoder().decode(part.trim());
      try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(zipped))) {
        lines.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
    }
    return lines;
  }

  /** Message lines to an MQTT payload: deflate and Base64-encode each, join with "\r\n". */
  static String pack(List<GatewayMessage> messages) throws IOException {
    StringBuilder sb = new StringBuilder();
    for (GatewayMessage m : messages) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try (DeflaterOutputStream out = new DeflaterOutputStream(bos)) {
        out.write(m.toXml().getBytes(StandardCharsets.UTF_8));
      }
      if (sb.length() > 0) sb.append("\r\n");
      sb.append(Base64.getEncoder().encodeToString(bos.toByteArray()));
    }
    return sb.toString();
  }
}
