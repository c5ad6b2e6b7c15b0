/*
 * Pull-parses an XML stream into a list of clazz objects: a start tag named itemTag creates a new
 * object, a start tag found in tags writes its text into the field at the same index in fields,
 * and the end tag of itemTag appends the object. Any exception stops parsing and returns the items
 * completed so far.
 */
package com.pritevo.smartretail.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 把XML解析成对象列表：每个itemTag元素生成一个clazz对象，
 * 其中tags.get(i)元素的文本写入名为fields.get(i)的字段(String)
 */
public class XmlUtil {

    public static <T> List<T> parse(InputStream is, Class<T> clazz, List<String> tags, List<String> fields, String itemTag) {
        List<T> list = new ArrayList<T>();
        if (is == null) {
            return list;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            T item = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    int index = tags.indexOf(name);
                    if (name.equals(itemTag)) {
                        // clazz needs an accessible no-argument constructor; an itemTag opened
                        // before the previous one closes replaces the object in progress.
                        item = clazz.newInstance();
                    } else if (item != null && index >= 0) {
                        Field field = clazz.getDeclaredField(fields.get(index));
                        field.setAccessible(true);
                        // nextText moves the parser onto the element's end tag, and the named
                        // field must be of type String.
                        field.set(item, parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals(itemTag) && item != null) {
                    list.add(item);
                    item = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e("XmlUtil", "XML解析失败: " + e);
        }
        return list;
    }
}
