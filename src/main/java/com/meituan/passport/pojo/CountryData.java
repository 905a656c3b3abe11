package com.meituan.passport.pojo;

import java.io.Serializable;

/**
 * A country chosen on the country-code page: its name, its calling code, and the page that asked.
 */
public class CountryData implements Serializable {
    private final String name;
    private final String code;
    private final String from;

    public CountryData(String name, String code, String from) {
        this.name = name;
        this.code = code;
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFrom() {
        return from;
    }
}
