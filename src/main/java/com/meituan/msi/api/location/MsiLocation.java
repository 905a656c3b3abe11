/*
 * Collects everything known about one location in public fields: the fix itself, its times, the
 * administrative address, indoor data, a status code, and nested types for the city, the mall,
 * nearby areas and nearby places. BaseLocationResponse copies its coordinate and time fields, and
 * GetLocationExtra reuses its nested types.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * A location as the location APIs hand it on: coordinates (in type, wgs84 or gcj02), accuracy, times, address and the places around.
 */
@MsiSupport
public class MsiLocation {
    public double latitude;
    public double longitude;
    public float accuracy;
    public double altitude;
    public float speed;
    public float direction;
    public float verticalAccuracy;
    public float horizontalAccuracy;
    public String provider;
    public String type;
    /**
     * Boxed Long, so an unknown time stays null; locationUseTime below is a primitive and defaults
     * to 0.
     */
    public Long mtTimestamp;
    public Long _mtGotTimestamp;
    public long locationUseTime;
    public String adcode;
    public String businessId;
    public String token;
    public String fromWhere;
    public String originFrom;
    public String country;
    public String province;
    public String city;
    public String district;
    public String township;
    public String townCode;
    public String detail;
    public String detailTypeName;
    public String formattedDetail;
    public String formattedDetailType;
    public String formattedDetailId;
    public String simpleDistrict;
    public int floor;
    public String indoors;
    public String indoortype;
    public double indoorscore;
    public int statusCode;
    public OpenCity openCity;
    public Mall mall;
    public List<AoiInfo> aois;
    public List<PoiInfo> pois;
    /**
     * transient, so it is left out of Java serialization and of Gson output under default
     * settings.
     */
    public transient List<android.os.Parcelable> wifiInfo;

    /**
     * The city the location is in, as the app's cities know it.
     */
    @MsiSupport
    public static class OpenCity {
        /**
         * The ids are primitive long, so a missing id reads as 0, while dpDistrictId is kept as a
         * String.
         */
        public long mtId;
        public long dpId;
        public long originCityId;
        public String name;
        public String pinyin;
        public long frontAreaId;
        public String frontAreaName;
        public long districtId;
        public String dpName;
        public String dpPinyin;
        public String dpDistrictId;
        public String mtLevel;
    }

    /**
     * The mall the location is in.
     */
    @MsiSupport
    public static class Mall {
        public String id;
        public String idtype;
        public String name;
        public String weight;
        public String type;
        public String floor;
    }

    /**
     * An area of interest around the location.
     */
    @MsiSupport
    public static class AoiInfo {
        public long id;
        public String name;
        public String location;
        public String type;
        public double distance;
    }

    /**
     * A place around the location.
     */
    @MsiSupport
    public static class PoiInfo {
        /**
         * Shares id, name, location, type and distance with AoiInfo and adds the p-prefixed
         * fields.
         */
        public long id;
        public String name;
        public String location;
        public String type;
        public double distance;
        public String pId;
        public String pName;
        public String pMtId;
        public String pDpId;
        public String pNewTypeName;
    }
}
