package com.meituan.android.mrn.config.city;

/**
 * A city as the host app knows it.
 */
public class CityData {
    public long id;
    public String name;
    public String pinyin;

    public CityData() {
    }

    public CityData(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
