/*
 * Reverse-geocoding result held in public string fields that stay null until the caller that
 * builds it sets them. Each getter returns its field as it is, with no fallback between the raw
 * and formatted forms or between codes and names.
 */
package com.meituan.android.common.locate.model;

/**
 * Address of a location (reverse geocoding result).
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
    /**
     * The three formattedDetail fields are set apart from detail, and getFormattedDetail never
     * derives its value from detail, so it stays null unless it is assigned.
     */
    public String formattedDetail;
    public String formattedDetailType;
    public String formattedDetailId;
    public String adCode;
    public String cityCode;

    public String getDetail() {
        return detail;
    }

    /** Administrative code. */
    public String getAdCode() {
        return adCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getFormattedDetail() {
        return formattedDetail;
    }

    public String getFormattedDetailId() {
        return formattedDetailId;
    }

    public String getFormattedDetailType() {
        return formattedDetailType;
    }

    public String getProvince() {
        return province;
    }

    public String getSimpleDistrict() {
        return simpleDistrict;
    }

    public String getTownCode() {
        return townCode;
    }

    public String getTownship() {
        return township;
    }
}
