/*
 * Parses an XML string into a DOM document with the standard JAXP parser, and hands out its root
 * element wrapped in an XmlNodeWrap.
 */
package com.solrono.assistance;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML文档。解析失败时文档为空，root() 返回空节点。
 */
public class XmlDocumentWrap {
  private Document mDocument;

  public void load_buffer(String xml) {
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // DefaultHandler ignores warnings and recoverable errors. Fatal errors still throw and are
      // caught below.
      builder.setErrorHandler(new DefaultHandler());
      mDocument = builder.parse(new InputSource(new StringReader(xml)));
    } catch (Exception e) {
      // Any failure, including a null string, leaves no document, so root() then returns an empty
      // node.
      mDocument = null;
    }
  }

  /**
   * 文档根元素，路径均相对于它
   */
  public XmlNodeWrap root() {
    return new XmlNodeWrap(mDocument == null ? null : mDocument.getDocumentElement());
  }
}
