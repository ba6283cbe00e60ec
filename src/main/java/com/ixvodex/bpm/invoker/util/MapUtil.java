/*
 * Turns an XML string into a map of typed values. The string is parsed with Dom4jUtil, and each
 * item element anywhere in it must carry key, type and value children. putMap converts each value
 * text to a Java object chosen by the type text and stores it under the key. Any exception is
 * printed and swallowed, so the caller gets whatever entries were stored before the failure,
 * possibly an empty map.
 */
package com.ixvodex.bpm.invoker.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;


@SuppressWarnings("unchecked")
public final class MapUtil {

    public static Map getMapFromXML(String str) {
        Map map = new HashMap();
        Document document = null;
        try {
            document = Dom4jUtil.getDocument(str);
            // The "//item" path matches item elements at any depth, not only direct children of
            // the root.
            List items = document.selectNodes("//item");
            int len = items.size();
            for (int i = 0; i < len; i++) {
                Element element = (Element) items.get(i);
                // A missing key, type or value child makes element() return null, and the getText
                // call that follows throws; the catch below then ends the loop early.
                Element kElement = element.element("key");
                String key = kElement.getText();
                Element tElement = element.element("type");
                String type = tElement.getText();
                Element vElement = element.element("value");
                String value = vElement.getText();
                // A repeated key replaces the earlier entry, so the last item with that key wins.
                putMap(map, key, type, value);
            }
            return map;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * Matches the type text case-insensitively, so "INT", "int" and "Integer" all give an Integer.
     * A number that doesn't parse throws NumberFormatException up to getMapFromXML.
     */
    private static void putMap(Map map, String key, String type, String value) {
        boolean flag = false;
        if (type.equalsIgnoreCase("String")) {
            map.put(key, value);
            flag = true;
        }
        if (type.equalsIgnoreCase("Integer") || type.equalsIgnoreCase("int")) {
            map.put(key, Integer.valueOf(value));
            flag = true;
        }
        if (type.equalsIgnoreCase("Long")) {
            map.put(key, Long.valueOf(value));
            flag = true;
        }
        if (type.equalsIgnoreCase("Double")) {
            map.put(key, Double.valueOf(value));
            flag = true;
        }
        if (type.equalsIgnoreCase("Date")) {
            try {
                map.put(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(value));
            } catch (ParseException e) {
                // A date that doesn't match "yyyy-MM-dd HH:mm:ss" still creates the key, but with
                // a null value.
                map.put(key, null);
                e.printStackTrace();
            }
            flag = true;
        }
        if (type.equalsIgnoreCase("Float")) {
            map.put(key, Float.valueOf(value));
            flag = true;
        }
        if (type.equalsIgnoreCase("Boolean")) {
            // Boolean.valueOf gives true only for "true" in any case; every other text, such as
            // "yes", becomes false.
            map.put(key, Boolean.valueOf(value));
            flag = true;
        }
        // A type not matched above keeps the value as its raw string, the same as "String".
        if (!flag) {
            map.put(key, value);
        }
    }

}
