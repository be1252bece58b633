/*
 * Append-only node list filled by XmlNodeWrap.select_nodes. get throws IndexOutOfBoundsException
 * outside 0 to size()-1.
 */
package com.solrono.assistance;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点列表
 */
public class XmlNodeList {
  private List<XmlNodeWrap> mNodes = new ArrayList<>();

  void add(XmlNodeWrap node) {
    mNodes.add(node);
  }

  public int size() {
    return mNodes.size();
  }

  public XmlNodeWrap get(int i) {
    return mNodes.get(i);
  }
}
