/*
 * Reads the single-element XML messages the gateway exchanges over UDP. Each public method builds
 * a fresh parser from newFactory, parses the whole string, and copies named attributes of the root
 * element into a map or a string; child elements are never read. Parse failures are printed and
 * swallowed, so callers get false, an empty map or an empty string instead of an exception.
 */
package com.dalravex.assistance.elian;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class SettingUtil {
    // 禁止 DOCTYPE 声明和实体展开的解析工厂
    private static DocumentBuilderFactory newFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        try {
            // If the parser does not support this feature, the exception is ignored and the
            // factory is returned with only entity expansion turned off.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性
        }
        return factory;
    }

    /**
     * 解析返回结果
     */
    public static boolean getSetResult(String result) {
        // Success means the root's result attribute is exactly "true"; "TRUE", a missing attribute
        // or unparseable text all give false. The reader is built outside the try, so a null
        // argument throws instead of returning false.
        StringReader sr = new StringReader(result);
        InputSource is = new InputSource(sr);
        DocumentBuilderFactory factory = newFactory();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            String res = root.getAttribute("result");
            if (res.equals("true")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static HashMap<String, Object> getGwInfo(String result) {
        // A parse failure happens before any put, so the map comes back empty in that case.
        HashMap<String, Object> map = new HashMap<>();

        StringReader sr = new StringReader(result);
        InputSource is = new InputSource(sr);
        DocumentBuilderFactory factory = newFactory();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            // DOM getAttribute returns an empty string for an absent attribute, so every key here
            // is present after a successful parse, possibly with an empty value.
            map.put("id", root.getAttribute("id"));
            map.put("type", root.getAttribute("type"));
            map.put("gwid", root.getAttribute("gwid"));
            map.put("alias", root.getAttribute("alias"));
            map.put("roomid", root.getAttribute("roomid"));
            map.put("phone", root.getAttribute("phone"));
            map.put("date", root.getAttribute("date"));
            map.put("time", root.getAttribute("time"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static HashMap<String, Object> getNetWorkLocalInfo(String result) {
        HashMap<String, Object> map = new HashMap<>();
        StringReader sr = new StringReader(result);
        InputSource is = new InputSource(sr);
        DocumentBuilderFactory factory = newFactory();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            // Reads the same root-attribute pattern for a reply holding a local address, netmask
            // and next hop.
            map.put("id", root.getAttribute("id"));
            map.put("type", root.getAttribute("type"));
            map.put("ip", root.getAttribute("ip"));
            map.put("netmask", root.getAttribute("netmask"));
            map.put("nexthop", root.getAttribute("nexthop"));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static HashMap<String, Object> getNetWorkForeigngwInfo(String result) {
        HashMap<String, Object> map = new HashMap<>();
        StringReader sr = new StringReader(result);
        InputSource is = new InputSource(sr);
        DocumentBuilderFactory factory = newFactory();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            map.put("id", root.getAttribute("id"));
            map.put("type", root.getAttribute("type"));
            map.put("ip", root.getAttribute("ip"));
            map.put("netmask", root.getAttribute("netmask"));
            map.put("nexthop", root.getAttribute("nexthop"));
            // This adds the two DNS entries to the fields that the local network reader takes.
            map.put("dns1", root.getAttribute("dns1"));
            map.put("dns2", root.getAttribute("dns2"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public static HashMap<String, Object> getServerInfo(String result) {
        HashMap<String, Object> map = new HashMap<>();
        StringReader sr = new StringReader(result);
        InputSource is = new InputSource(sr);
        DocumentBuilderFactory factory = newFactory();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            map.put("id", root.getAttribute("id"));
            map.put("type", root.getAttribute("type"));
            map.put("cloudserver", root.getAttribute("cloudserver"));
            map.put("propertyserver", root.getAttribute("propertyserver"));
            map.put("managementserver", root.getAttribute("managementserver"));
            // Because getAttribute yields an empty string for a missing attribute, the
            // updateserver key is present after any successful parse, possibly with an empty
            // value.
            String updateServer = root.getAttribute("updateserver");
            if (updateServer != null) {
                map.put("updateserver", updateServer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    public static HashMap<String, Object> getAllInfo(String result) {
        HashMap<String, Object> map = new HashMap<>();
        StringReader sr = new StringReader(result);
        InputSource is = new InputSource(sr);
        DocumentBuilderFactory factory = newFactory();
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element root = document.getDocumentElement();
            map.put("id", root.getAttribute("id"));
            map.put("type", root.getAttribute("type"));
            // Reads only id, type and a single attribute named all.
            map.put("all", root.getAttribute("all"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    //获取字段中的某一字段
    public static String getAttribute(String document, String name) {
        String result = "";
        // Null or empty input returns the empty string without parsing, so callers can call equals
        // on the result without a null check.
        if (TextUtils.isEmpty(document)) {
            return result;
        }
        try {
            // Unlike the other methods, this one parses a UTF-8 byte stream rather than a
            // character reader.
            InputStream inputStream = new ByteArrayInputStream(document.getBytes("UTF-8"));
            DocumentBuilderFactory factory = newFactory();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(inputStream);
            Element root = doc.getDocumentElement();
            // A missing attribute gives an empty string, which is also the value returned after
            // any exception.
            result = root.getAttribute(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
