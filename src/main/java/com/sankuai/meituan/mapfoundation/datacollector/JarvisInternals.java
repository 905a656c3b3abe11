package com.sankuai.meituan.mapfoundation.datacollector;

import java.util.Map;

/**
 * One metrics record: its tags and its named values.
 */
public class JarvisInternals {

    public final Map<String, String> tags;
    public final Map<String, Float> values;

    public JarvisInternals(Map<String, String> tags, Map<String, Float> values) {
        this.tags = tags;
        this.values = values;
    }
}
