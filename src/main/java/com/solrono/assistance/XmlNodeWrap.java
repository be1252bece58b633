/*
 * Wraps a DOM element, or null for a node that does not exist. Every call on a missing node gives
 * an empty string or another empty node instead of throwing. Navigation only ever lands on element
 * nodes: first_child and next_sibling skip text and comments through nextElement. select_nodes
 * walks a slash-separated path by recursing in collect.
 */
package com.solrono.assistance;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML元素节点。路径为以 "/" 分隔的子元素名，如 "equipments/equipment"。
 * 空节点（empty() 为 true）表示不存在的节点。
 */
public class XmlNodeWrap {
  private Element mElement;

  XmlNodeWrap(Element element) {
    mElement = element;
  }

  public boolean empty() {
    return mElement == null;
  }

  public String name() {
    return mElement == null ? "" : mElement.getTagName();
  }

  /**
   * 属性值，无此属性时为 ""
   */
  public String attribute(String name) {
    return mElement == null ? "" : mElement.getAttribute(name);
  }

  /**
   * 第一个文本子节点的值，无文本时为 ""
   */
  public String child_value() {
    if (mElement != null) {
      for (Node n = mElement.getFirstChild(); n != null; n = n.getNextSibling()) {
        // CDATA counts as text too. Only the first such child is read, so text interrupted by a
        // nested element or a comment is returned only up to that break.
        if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
          return n.getNodeValue();
        }
      }
    }
    return "";
  }

  public XmlNodeWrap first_child() {
    return new XmlNodeWrap(mElement == null ? null : nextElement(mElement.getFirstChild()));
  }

  public XmlNodeWrap next_sibling() {
    return new XmlNodeWrap(mElement == null ? null : nextElement(mElement.getNextSibling()));
  }

  /**
   * 第一个匹配的节点，无匹配时为 null
   */
  public XmlNodeWrap select_single(String path) {
    XmlNodeList list = select_nodes(path);
    // Unlike first_child, a miss here gives null rather than an empty node, which is why
    // ProtocolMessage.fromXml tests the result for null.
    return list.size() > 0 ? list.get(0) : null;
  }

  public XmlNodeList select_nodes(String path) {
    XmlNodeList result = new XmlNodeList();
    if (mElement != null) {
      collect(mElement, path.split("/"), 0, result);
    }
    return result;
  }

  private static void collect(Element parent, String[] steps, int index, XmlNodeList result) {
    // At each level, every child whose tag equals the current step is followed, so "a/b" collects
    // b elements under all a children in document order.
    for (Element e = nextElement(parent.getFirstChild()); e != null; e = nextElement(e.getNextSibling())) {
      if (e.getTagName().equals(steps[index])) {
        if (index == steps.length - 1) {
          result.add(new XmlNodeWrap(e));
        } else {
          collect(e, steps, index + 1, result);
        }
      }
    }
  }

  /**
   * 从 n 起（含 n）的第一个元素节点
   */
  private static Element nextElement(Node n) {
    while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
      n = n.getNextSibling();
    }
    return (Element) n;
  }
}
