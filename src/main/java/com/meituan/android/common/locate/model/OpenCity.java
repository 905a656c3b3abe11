/*
 * Service-city record of numeric ids and names in public fields, each returned directly by its
 * getter. An unset long id reads as 0, which callers cannot tell from an id that was really set to
 * 0, and an unset name reads as null.
 */
package com.meituan.android.common.locate.model;

/**
 * The service city of a location.
 */
public class OpenCity {
    public long districtId;
    public long mtId;
    public long dpDistrictId;
    public long originCityId;
    public String name;
    public String dpName;
    public String dpPinyin;
    public long frontAreaId;
    public String pinyin;
    public long dpId;
    public String frontAreaName;
    public String mtLevel;

    public long getDistrictId() {
        return districtId;
    }

    public long getDpDistrictId() {
        return dpDistrictId;
    }

    public long getDpId() {
        return dpId;
    }

    public String getDpName() {
        return dpName;
    }

    public String getDpPinyin() {
        return dpPinyin;
    }

    public long getFrontAreaId() {
        return frontAreaId;
    }

    public String getFrontAreaName() {
        return frontAreaName;
    }

    public long getMtId() {
        return mtId;
    }

    /**
     * Unlike the ids, mtLevel is a String, so it is returned as unparsed text.
     */
    public String getMtLevel() {
        return mtLevel;
    }

    public String getName() {
        return name;
    }

    public long getOriginCityId() {
        return originCityId;
    }

    public String getPinyin() {
        return pinyin;
    }
}
