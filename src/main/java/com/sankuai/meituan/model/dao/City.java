/*
 * Plain city record read through getters, with mostly boxed fields that may be null; the
 * coordinate and district getters turn a missing value into zero, so a city without a position
 * reads as lying at 0,0. The time zone offsets and the oversea flag are primitives, and they
 * default to 0 and false when never set.
 */
package com.sankuai.meituan.model.dao;

/**
 * A city of the city list: id, names, position, time zone offsets and where it lies.
 */
public class City {

    public Long id;
    public String name;
    public String pinyin;
    public Double lat;
    public Double lng;
    public Boolean isOpen;
    public String rank;
    public String divisionStr;
    public Long districtId;
    public String districtName;
    public boolean oversea;
    public int rawOffset;
    public int destinationOffset;
    public int standardOffset;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * Unboxing a null latitude would throw, so a missing one reads as 0.0; getLng does the same.
     */
    public double getLat() {
        return lat == null ? 0.0 : lat;
    }

    public double getLng() {
        return lng == null ? 0.0 : lng;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public String getRank() {
        return rank;
    }

    public String getDivisionStr() {
        return divisionStr;
    }

    public long getDistrictId() {
        return districtId == null ? 0L : districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public boolean isOversea() {
        return oversea;
    }

    /**
     * Derived from oversea alone, so isDomestic and isOversea always disagree.
     */
    public boolean isDomestic() {
        return !oversea;
    }

    public int getRawOffset() {
        return rawOffset;
    }

    public int getDestinationOffset() {
        return destinationOffset;
    }

    public int getStandardOffset() {
        return standardOffset;
    }
}
