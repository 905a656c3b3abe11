package com.sankuai.meituan.model;

/**
 * An area (district) of the current city.
 */
public class CityArea {
    public long id;
    public String name;
}
