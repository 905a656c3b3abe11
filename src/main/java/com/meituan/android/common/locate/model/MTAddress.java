package com.meituan.android.common.locate.model;

/**
 * Address of a location (reverse geocoding result). The short getters are the obfuscated names
 * the callers use.
 */
public class MTAddress {
    public String country;
    public String province;
    public String city;
    public String district;
    public String detail;
    public String townCode;
    public String township;
    public String simpleDistrict;
    public String formattedDetail;
    public String formattedDetailType;
    public String formattedDetailId;
    public String adCode;
    public String cityCode;

    public String getDetail() {
        return detail;
    }

    /** Administrative code. */
    public String a() {
        return adCode;
    }

    public String c() {
        return city;
    }

    public String f() {
        return country;
    }

    public String g() {
        return detail;
    }

    public String h() {
        return cityCode;
    }

    public String k() {
        return district;
    }

    public String m() {
        return formattedDetail;
    }

    public String n() {
        return formattedDetailId;
    }

    public String o() {
        return formattedDetailType;
    }

    public String r() {
        return province;
    }

    public String v() {
        return simpleDistrict;
    }

    public String w() {
        return townCode;
    }

    public String x() {
        return township;
    }
}
