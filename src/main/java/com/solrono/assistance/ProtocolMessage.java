/*
 * A protocol message: type, sender, receiver and error text, plus one ControlXML block carrying
 * the command. toXml writes it as single-line XML, and fromXml reads it back. fromXml reports any
 * parse or conversion failure as null rather than throwing.
 */
package com.solrono.assistance;

/**
 * 协议消息。XML为单行：
 * <msg type="0" from="客户端ID@主机" to="网关ID" error=""><cmd id="0x1101" eq="设备名称">..</cmd></msg>
 */
public class ProtocolMessage {
  private MSG_TYPE_E mType;
  private String mFrom = "";
  private String mTo = "";
  private String mError = "";
  /**
   * The block starts out empty, so a new message, or one parsed without a <cmd> child, still has a
   * non-null block. getAttr and getAttrEditable both return this same instance.
   */
  private ControlXML mAttr = new ControlXML();

  public ProtocolMessage(MSG_TYPE_E type) {
    mType = type;
  }

  /**
   * 解析XML，文本无法解析时返回 null
   */
  public static ProtocolMessage fromXml(String xml) {
    XmlDocumentWrap doc = new XmlDocumentWrap();
    doc.load_buffer(xml);
    XmlNodeWrap root = doc.root();
    // Text the parser rejects gives an empty root node, which fails this check as well.
    if (!"msg".equals(root.name())) {
      return null;
    }
    XmlNodeWrap cmd = root.select_single("cmd");
    try {
      // A missing or non-numeric type, an unknown type number, or an unreadable cmd id each throw
      // IllegalArgumentException. NumberFormatException is one such exception. The catch turns all
      // of them into null.
      ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.swigToEnum(Integer.decode(root.attribute("type"))));
      pm.mFrom = root.attribute("from");
      pm.mTo = root.attribute("to");
      pm.mError = root.attribute("error");
      if (cmd != null) {
        pm.mAttr = ControlXML.fromNode(cmd);
      }
      return pm;
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  public String toXml() {
    return "<msg type=\"" + mType.swigValue()
        + "\" from=\"" + ControlXML.escape(mFrom)
        + "\" to=\"" + ControlXML.escape(mTo)
        + "\" error=\"" + ControlXML.escape(mError) + "\">"
        + mAttr.toXml() + "</msg>";
  }

  public ControlXML getAttr() {
    return mAttr;
  }

  public ControlXML getAttrEditable() {
    return mAttr;
  }

  public String getError() {
    return mError;
  }

  public void setError(String error) {
    mError = error;
  }

  public String getTo() {
    return mTo;
  }

  public void setTo(String to) {
    mTo = to;
  }

  public String getFrom() {
    return mFrom;
  }

  public void setFrom(String from) {
    mFrom = from;
  }

  /**
   * 不带任何属性值的消息为空消息
   */
  public boolean empty() {
    // Only attribute values count here. A message with a command id and device name but no
    // attributes is still empty.
    return mAttr.isEmpty();
  }
}
