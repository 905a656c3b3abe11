/*
 * A plain bean for a city: its numeric id, name and pinyin, kept in public fields that the getters
 * and setters read and write directly.
 */
package com.meituan.msi.location;

/**
 * The user's selected city.
 */
public class CityInfo {
    public long id;
    public String name;
    public String pinyin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
