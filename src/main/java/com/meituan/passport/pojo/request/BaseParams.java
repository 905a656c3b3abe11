package com.meituan.passport.pojo.request;

import androidx.annotation.Keep;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.pojo.Mobile;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of a passport request. Subclasses declare their fields as public Param members,
 * which lock() fixes and getFieldMap() sends under their names (a Mobile as "mobile" and
 * "countrycode"); extra fields are added by key. Subclasses add computed fields in addFieldMap.
 */
@Keep
public class BaseParams {
    private final Map<String, Param> extraFields = new LinkedHashMap<>();

    public void addExtraFieldParam(String key, Param param) {
        if (key != null && param != null) {
            extraFields.put(key, param);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Param<T> getFieldValue(String key) {
        return (Param<T>) extraFields.get(key);
    }

    /**
     * The action of the service's last answer, sent back with the next request ("" when none).
     */
    public String getAction() {
        return "";
    }

    /**
     * Fixes the value of every parameter.
     */
    public void lock() {
        for (Map.Entry<String, Param> e : paramFields().entrySet()) {
            e.getValue().lock();
        }
        for (Param p : extraFields.values()) {
            p.lock();
        }
    }

    private Map<String, Param> paramFields() {
        Map<String, Param> result = new LinkedHashMap<>();
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Param.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        Object v = f.get(this);
                        if (v != null && !result.containsKey(f.getName())) {
                            result.put(f.getName(), (Param) v);
                        }
                    } catch (IllegalAccessException e) {
                        // skipped
                    }
                }
            }
        }
        return result;
    }

    /**
     * The locked fields as the request's form.
     */
    public Map<String, Object> getFieldMap() {
        lock();
        Map<String, Object> fieldMap = new HashMap<>();
        addFieldMap(fieldMap);
        return fieldMap;
    }

    protected void addFieldMap(Map<String, Object> fieldMap) {
        for (Map.Entry<String, Param> e : paramFields().entrySet()) {
            Object value = e.getValue().getLockedParam();
            if (value instanceof Mobile) {
                putParams(fieldMap, "mobile", ((Mobile) value).number);
                putParams(fieldMap, "countrycode", ((Mobile) value).countryCode);
            } else {
                putParams(fieldMap, e.getKey(), value);
            }
        }
        for (Map.Entry<String, Param> e : extraFields.entrySet()) {
            putParams(fieldMap, e.getKey(), e.getValue().getLockedParam());
        }
    }

    /**
     * Puts value as text; a null value is left out.
     */
    protected void putParams(Map<String, Object> fieldMap, String key, Object value) {
        if (key != null && value != null) {
            fieldMap.put(key, String.valueOf(value));
        }
    }
}
