/*
 * Response type of getCityInfo and getCityInfoSync. Its fields match CityInfoResult one for one;
 * note that id is a long while areaId and districtId are Strings.
 */
package com.meituan.msi.addapter.cityinfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A city with its area and time-zone offsets.
 */
@MsiSupport
public class CityInfoResponse {
    public long id;
    public String name;
    public String pinyin;
    public String type;
    public String areaId;
    public String areaName;
    public String districtId;
    public String districtName;
    public double latitude;
    public double longitude;
    public boolean isDomestic;
    public boolean isOversea;
    public int rawOffset;
    public int standardOffset;
    public int destinationOffset;
}
