/*
 * Holds the address, administrative area, place and usage details sent alongside a location's
 * coordinates.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * Address and place details of a location, under "_mt".
 */
@MsiSupport
public class GetLocationExtra {
    public String adcode;
    public String businessId;
    public long locationUseTime;
    public String fromWhere;
    public String originFrom;
    public String country;
    public String province;
    public String city;
    public String district;
    public String township;
    public String townCode;
    public String towncode;
    public String detail;
    public String detailTypeName;
    public String formattedDetail;
    public String formattedDetailType;
    public String formattedDetailId;
    public String simpleDistrict;
    /**
     * These are primitive int and float, so an absent floor or direction reads as 0.
     */
    public int floor;
    public float direction;
    public String sceneToken;
    /**
     * These nested types belong to MsiLocation, so changing their fields changes this answer as
     * well as MsiLocation.
     */
    public MsiLocation.OpenCity openCity;
    public MsiLocation.Mall mall;
    public List<MsiLocation.AoiInfo> aois;
    public List<MsiLocation.PoiInfo> pois;
}
