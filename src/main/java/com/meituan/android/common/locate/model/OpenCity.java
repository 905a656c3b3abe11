package com.meituan.android.common.locate.model;

/**
 * The service city of a location, under the obfuscated getter names the callers use.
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

    public long a() {
        return districtId;
    }

    public long c() {
        return dpDistrictId;
    }

    public long d() {
        return dpId;
    }

    public String f() {
        return dpName;
    }

    public String g() {
        return dpPinyin;
    }

    public long h() {
        return frontAreaId;
    }

    public String k() {
        return frontAreaName;
    }

    public long m() {
        return mtId;
    }

    public String n() {
        return mtLevel;
    }

    public String o() {
        return name;
    }

    public long r() {
        return originCityId;
    }

    public String s() {
        return pinyin;
    }
}
