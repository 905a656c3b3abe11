/*
 * Builds an object of the requested class from an XML response by reflection. fromXml walks
 * pull-parser events: attributes and matching child elements fill the root object's fields, and a
 * start tag whose name matches a List field opens a new list item. Later elements fill that item
 * until its closing tag appends it to the list. setFieldValue matches names ignoring case and
 * converts the text to the field's primitive type. convert runs fromXml on the response stream and
 * always closes that stream.
 */
package com.meituan.android.mss.converterxml;

import android.util.Xml;

import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Xml response body converter.
 *
 * @param <T> represents a type of response
 */
public final class XmlResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Class<T> type;

    public XmlResponseBodyConverter(Class<T> type) {
        this.type = type;
    }

    /**
     * tempObj is the list item currently open, tempObjName the List field name that opened it, and
     * objList the one list shared by all items of this parse.
     */
    static Object fromXml(InputStream inputStream, Class<?> tClass) throws Exception {
        // 初始化xml解析器
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");
        int eventType;
        eventType = parser.getEventType();

        Object rootObj = null; // 第一层节点的对象
        Object tempObj = null; // 上一层节点的对象
        String tempObjName = null; // 上一层节点的对象名称
        List<Object> objList = null; // 上一层节点的对象集合
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // Class.newInstance needs an accessible no-argument constructor; otherwise the
                    // exception reaches convert and is wrapped there.
                    rootObj = tClass.newInstance();
                    break;
                case XmlPullParser.START_TAG:
                    Field[] fieldArray;
                    String tag = parser.getName();
                    // tempObj is null whenever no list item is open, so every start tag seen then,
                    // not only the document element, has its attributes copied onto the root
                    // object.
                    if (tempObj == null) { // 第一层节点
                        fieldArray = rootObj.getClass().getDeclaredFields();
                        // 给根节点的属性赋值
                        for (int i = 0, len = parser.getAttributeCount(); i < len; i++) {
                            setFieldValue(rootObj, parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                    } else {
                        fieldArray = tempObj.getClass().getDeclaredFields();
                    }

                    // Tags with no field of the same name, ignoring case, are skipped; their text
                    // events fall into the default case and set nothing.
                    for (int i = 0; i < fieldArray.length; i++) {
                        if (fieldArray[i].getName().equalsIgnoreCase(tag)) {
                            // The declared type name must be exactly java.util.List, so a field
                            // declared as ArrayList takes the scalar branch instead.
                            if (fieldArray[i].getType().getName().equals("java.util.List")) {
                                //获得泛型类型
                                Type genType = fieldArray[i].getGenericType();
                                if (genType instanceof ParameterizedType) {
                                    ParameterizedType pt = (ParameterizedType) genType;
                                    //得到泛型里的class类型对象
                                    Class<?> clazz = (Class<?>) pt.getActualTypeArguments()[0];
                                    tempObj = clazz.newInstance(); // 初始化当前节点类的实例
                                    tempObjName = fieldArray[i].getName();

                                    // 给当前节点赋值
                                    for (int j = 0, len = parser.getAttributeCount(); j < len; j++) {
                                        setFieldValue(tempObj, parser.getAttributeName(j), parser.getAttributeValue(j));
                                    }

                                    // 初始化集合
                                    if (objList == null) {
                                        objList = new ArrayList<>();
                                        // 设置父级别对象的list属性
                                        fieldArray[i].setAccessible(true); // 保证访问权限
                                        fieldArray[i].set(rootObj, objList);
                                    }
                                }
                                break;
                            } else {
                                if (tempObj != null) {
                                    // 给集合元素对象赋值
                                    setFieldValue(tempObj, tag, parser.nextText());
                                } else {
                                    // 当前节点为全局变量赋值
                                    setFieldValue(rootObj, tag, parser.nextText());
                                }
                            }
                            // Only the first field whose name matches is handled for each tag.
                            break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // 添加节点对象到集合
                    if (tempObj != null && tempObjName.equalsIgnoreCase(parser.getName())) {
                        objList.add(tempObj);
                        tempObj = null;
                        tempObjName = null;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }

        return rootObj;
    }

    /**
     * The loop does not stop at a match, so every field whose name equals the key ignoring case is
     * set. A numeric field given empty or non-numeric text throws NumberFormatException. A boolean
     * field becomes true only for "true" in any letter case. A field of any other type receives
     * the raw string, which Field.set rejects when the types do not fit.
     */
    private static void setFieldValue(Object obj, String key, String value)
            throws Exception {
        Field[] fieldArray = obj.getClass().getDeclaredFields();
        for (int i = 0; i < fieldArray.length; i++) {
            if (fieldArray[i].getName().equalsIgnoreCase(key)) {
                fieldArray[i].setAccessible(true); // 保证访问权限
                Type fieldType = fieldArray[i].getType();
                if (fieldType ==String.class) { //  String类型
                    // 给对象的String属性赋值
                    fieldArray[i].set(obj, value);
                }else if (fieldType == int.class) { // int类型
                    fieldArray[i].set(obj, Integer.parseInt(value));
                } else if (fieldType == float.class) {
                    fieldArray[i].set(obj, Float.parseFloat(value));
                } else if (fieldType == double.class) {
                    fieldArray[i].set(obj, Double.parseDouble(value));
                } else if (fieldType == long.class) {
                    fieldArray[i].set(obj, Long.parseLong(value));
                } else if (fieldType == short.class) {
                    fieldArray[i].set(obj, Short.parseShort(value));
                } else if (fieldType == boolean.class) {
                    fieldArray[i].set(obj, Boolean.parseBoolean(value));
                } else {
                    // 给对象的String属性赋值
                    fieldArray[i].set(obj, value);
                }
            }
        }
    }

    @Override
    public final T convert(ResponseBody value) throws IOException {
        T result = null;
        try {
            // An unchecked cast; the object comes from type.newInstance, so it has the requested
            // class.
            result = (T) fromXml(value.source(), type);
            if (result == null) {
                throw new IllegalStateException("Could not deserialize body as " + type);
            }
        } catch (RuntimeException | IOException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // Runs after success and after failure alike; a failed close is only printed, so
                // it never replaces the result or the original exception.
                value.source().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
