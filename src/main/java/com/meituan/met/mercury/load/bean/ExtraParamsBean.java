package com.meituan.met.mercury.load.bean;

/**
 * One extra key/value parameter of a resource query.
 */
public class ExtraParamsBean {

    private final String key;
    private final String value;

    public ExtraParamsBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
