/*
 * Holds one control block of a protocol message and converts it to and from the single-line <cmd>
 * XML. The block has a command id, a device name and attribute values keyed by attribute id.
 * ProtocolMessage builds a block through fromNode when parsing and calls toXml when writing. It
 * also reuses escape for its own attributes.
 */
package com.solrono.assistance;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 控制块：命令ID、设备名称和按属性ID存放的属性值。
 * XML形式：<cmd id="0x1101" eq="设备名称"><HA_ATTRID_ON_OFF_STATUS>0x7101</HA_ATTRID_ON_OFF_STATUS></cmd>
 */
public class ControlXML {
  private HA_CMDID_E mCmdId = HA_CMDID_E.HA_CMDID_INVALID;
  private String mEqName = "";
  /**
   * Insertion order is kept, so toXml writes attributes in the order they were first set or read.
   * Setting an existing attribute again replaces only its value and keeps its position.
   */
  private Map<HA_ATTRID_E, String> mValues = new LinkedHashMap<>();

  public HA_CMDID_E getCmdId() {
    return mCmdId;
  }

  public void setCmdId(HA_CMDID_E cmdId) {
    mCmdId = cmdId;
  }

  public String getEqName() {
    return mEqName;
  }

  public void setEqName(String eqName) {
    mEqName = eqName;
  }

  /**
   * 属性值，无此属性时为 ""
   */
  public String getValue(HA_ATTRID_E attrId) {
    String value = mValues.get(attrId);
    return value == null ? "" : value;
  }

  public void setValue(HA_ATTRID_E attrId, String value) {
    mValues.put(attrId, value);
  }

  public boolean existAttr(HA_ATTRID_E attrId) {
    return mValues.containsKey(attrId);
  }

  boolean isEmpty() {
    return mValues.isEmpty();
  }

  public String toXml() {
    StringBuilder sb = new StringBuilder();
    // The command id is written as four upper-case hex digits, so 5 becomes "0x0005". fromNode
    // reads it back with Integer.decode, which accepts that form.
    sb.append("<cmd id=\"").append(String.format("0x%04X", mCmdId.swigValue()))
        .append("\" eq=\"").append(escape(mEqName)).append("\">");
    for (Map.Entry<HA_ATTRID_E, String> entry : mValues.entrySet()) {
      // The tag is the enum constant's name, which fromNode maps back with valueOf. Only the value
      // is escaped, not the tag.
      String key = entry.getKey().toString();
      sb.append('<').append(key).append('>').append(escape(entry.getValue()))
          .append("</").append(key).append('>');
    }
    sb.append("</cmd>");
    return sb.toString();
  }

  /**
   * 从 <cmd> 节点读取；命令ID无法识别时抛出 IllegalArgumentException，未知的属性标签被忽略
   */
  static ControlXML fromNode(XmlNodeWrap cmd) {
    ControlXML ctl = new ControlXML();
    // A missing id attribute reads as an empty string, and decode rejects it with
    // NumberFormatException. NumberFormatException is an IllegalArgumentException, so it reaches
    // the caller the same way an unknown command id does.
    ctl.mCmdId = HA_CMDID_E.swigToEnum(Integer.decode(cmd.attribute("id")));
    ctl.mEqName = cmd.attribute("eq");
    for (XmlNodeWrap child = cmd.first_child(); !child.empty(); child = child.next_sibling()) {
      try {
        // valueOf throws IllegalArgumentException for an unknown tag. The catch skips only that
        // element, and later siblings are still read.
        ctl.mValues.put(HA_ATTRID_E.valueOf(child.name()), child.child_value());
      } catch (IllegalArgumentException e) {
        // 未知属性
      }
    }
    return ctl;
  }

  /**
   * 转义为单行XML文本：换行等控制字符写成字符引用
   */
  static String escape(String text) {
    if (text == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        default:
          // Characters below 0x20 become decimal references, so a newline (10) is written as &#10;
          // and the message stays on one line.
          if (c < 0x20) {
            sb.append("&#").append((int) c).append(';');
          } else {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }
}
