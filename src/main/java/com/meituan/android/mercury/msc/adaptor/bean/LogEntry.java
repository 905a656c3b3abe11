package com.meituan.android.mercury.msc.adaptor.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One line of the adaptor's code log: a title and key/value details.
 */
public class LogEntry {

    private final String title;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public LogEntry(String title) {
        this.title = title;
    }

    public LogEntry put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "[MSCAdaptor] " + title + " " + values;
    }
}
