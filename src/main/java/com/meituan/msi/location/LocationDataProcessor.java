/*
 * Turns location results from the location SDK into the fields of an MsiLocation, and converts
 * longitude/latitude between WGS-84 and GCJ-02. Every method is static and stateless: callers pass
 * a location and get back either a value or a filled object. The two conversion entry points each
 * pick a direction from the requested coordinate type and the location's own type, then call
 * wgs84togcj02 or gcj02towgs84. Those two functions share the transformlat/transformlng offset
 * series and the ellipsoid constants. The extractors copy address, city, mall, AOI and POI data,
 * and return null, an empty string or a default when the source part is absent.
 */
package com.meituan.msi.location;

import android.os.BaseBundle;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.AOI;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.android.common.locate.model.OpenCity;
import com.meituan.android.common.locate.model.POI;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.log.ApiLog;
import com.sankuai.meituan.location.api.MTLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationDataProcessor {
    /**
     * Value that getFloor returns when the location has no first POI to read a floor from.
     */
    public static int DEFAULT_FLOOR = -1000;
    //圆周率
    private static double pi = 3.14159265358979324;
    //椭球长半轴。
    private static double a = 6378245.0;
    //椭球的偏心率平方。
    private static double ee = 0.00669342162296594323;

    /**
     * 按指定坐标系转换经纬度
     */
    public static double[] convertLonLat(String coordinate_type, MtLocation tmpLoc) {
        // A location at exactly (0, 0) is treated as having no fix and yields {0.0, 0.0} without
        // conversion.
        if (tmpLoc.getLatitude() == 0 && tmpLoc.getLongitude() == 0) {
            return new double[2];
        }

        // With no target type requested, coordinates come back as stored, in [longitude, latitude]
        // order like every other branch.
        if (TextUtils.isEmpty(coordinate_type)) {
            return new double[]{tmpLoc.getLongitude(), tmpLoc.getLatitude()};
        }

        // Converts only when the requested system differs from the location's integer
        // coordinate-type code; every other combination, including unknown names, falls through to
        // the unconverted pair.
        if (coordinate_type.equals("wgs84") && tmpLoc.getCoordinateType() == 1) {
            return gcj02towgs84(tmpLoc.getLongitude(), tmpLoc.getLatitude());
        } else if (coordinate_type.equals("gcj02") && tmpLoc.getCoordinateType() == 0) {
            return wgs84togcj02(tmpLoc.getLongitude(), tmpLoc.getLatitude());
        } else {
            return new double[]{tmpLoc.getLongitude(), tmpLoc.getLatitude()};
        }
    }

    /**
     * Does the same as convertLonLat for the other location class, whose coordinate type is
     * compared against MTLocation.CoordinateType constants instead of integer codes.
     */
    public static double[] newConvertLonLat(String coordinate_type, MTLocation tmpLoc) {
        if (tmpLoc.getLatitude() == 0 && tmpLoc.getLongitude() == 0) {
            return new double[2];
        }

        if (TextUtils.isEmpty(coordinate_type)) {
            return new double[]{tmpLoc.getLongitude(), tmpLoc.getLatitude()};
        }

        if (coordinate_type.equals("wgs84") && tmpLoc.getCoordinateType() == MTLocation.CoordinateType.GCJ02) {
            return gcj02towgs84(tmpLoc.getLongitude(), tmpLoc.getLatitude());
        } else if (coordinate_type.equals("gcj02") && tmpLoc.getCoordinateType() == MTLocation.CoordinateType.WGS84) {
            return wgs84togcj02(tmpLoc.getLongitude(), tmpLoc.getLatitude());
        } else {
            return new double[]{tmpLoc.getLongitude(), tmpLoc.getLatitude()};
        }
    }

    /**
     * 地址详情类型名称
     */
    public static String detailTypeName(MtLocation locataion) {
        MTAddress mtAddress = locataion.getMtAddress();
        if (mtAddress != null) {
            // Returns the address's city code, or "" when the location carries no address.
            return mtAddress.getCityCode();
        }
        return "";
    }

    /**
     * 返回定位来源
     */
    public static String getLocationProvider(MtLocation locataion) {
        // A "mars" provider is reported as "gps". Otherwise the "reqtype" extra decides: 1 or 3
        // gives "wifi", 2 gives "network", and a missing bundle (type stays 0) or any other value
        // gives "unknown".
        if (TextUtils.equals(locataion.getProvider(), "mars")) {
            return "gps";
        } else {
            int type = 0;
            BaseBundle extras = locataion.getExtras();
            if (extras != null) {
                type = extras.getInt("reqtype");
            }
            switch (type) {
                case 1:
                case 3:
                    return "wifi";
                case 2:
                    return "network";
            }
            return "unknown";
        }
    }

    public static String getAdCode(MtLocation location) {
        String adCode = "";
        MTAddress mtAddress = location.getMtAddress();
        if (mtAddress != null) {
            adCode = mtAddress.getAdCode();
        }
        return adCode;
    }


    /**
     * Writes the address fields into the caller's msiLocation in place; when the address is
     * missing it only logs, leaving those fields as they were.
     */
    public static void getAddress(MtLocation location, MsiLocation msiLocation) {
        MTAddress msgAddress = location.getMtAddress();
        if (msgAddress == null) {
            ApiLog.loganLogic("address info is null");
            return;
        }
        msiLocation.country = msgAddress.getCountry();
        msiLocation.city = msgAddress.getCity();
        msiLocation.province = msgAddress.getProvince();
        msiLocation.district = msgAddress.getDistrict();
        msiLocation.detail = msgAddress.getDetail();
        msiLocation.townCode = msgAddress.getTownCode();
        msiLocation.township = msgAddress.getTownship();
        msiLocation.formattedDetail = msgAddress.getFormattedDetail();
        msiLocation.formattedDetailType = msgAddress.getFormattedDetailType();
        msiLocation.simpleDistrict = msgAddress.getSimpleDistrict();
        msiLocation.formattedDetailId = msgAddress.getFormattedDetailId();
    }

    /**
     * Returns null when the location has no open-city data; otherwise it copies each field,
     * turning dpDistrictId into a String.
     */
    public static MsiLocation.OpenCity getOpenCity(MtLocation location) {
        MsiLocation.OpenCity openCity = null;
        OpenCity locOpenCity = location.getOpenCity();
        if (locOpenCity != null) {
            openCity = new MsiLocation.OpenCity();
            openCity.districtId = locOpenCity.getDistrictId();
            openCity.mtId = locOpenCity.getMtId();
            openCity.dpDistrictId = String.valueOf(locOpenCity.getDpDistrictId());
            openCity.originCityId = locOpenCity.getOriginCityId();
            openCity.name = locOpenCity.getName();
            openCity.dpName = locOpenCity.getDpName();
            openCity.dpPinyin = locOpenCity.getDpPinyin();
            openCity.frontAreaId = locOpenCity.getFrontAreaId();
            openCity.pinyin = locOpenCity.getPinyin();
            openCity.dpId = locOpenCity.getDpId();
            openCity.frontAreaName = locOpenCity.getFrontAreaName();
            openCity.mtLevel = locOpenCity.getMtLevel();
        }
        return openCity;
    }

    /**
     * Always returns a non-null Mall: only the first POI is copied (the loop breaks after one
     * pass), and a null or empty POI list leaves every field at its default.
     */
    public static MsiLocation.Mall getMall(MtLocation location) {
        MsiLocation.Mall mall = new MsiLocation.Mall();
        //处理商场信息
        ArrayList<POI> mallList = location.getPoiList();
        if (mallList != null) {
            for (POI loc : mallList) {
                mall.id = String.valueOf(loc.getPoiId());
                mall.idtype = loc.getIdType();
                mall.name = loc.getName();
                mall.weight = String.valueOf(loc.getWeight());
                mall.type = loc.getMallType();
                mall.floor = String.valueOf(loc.getFloor());
                break;
            }
        }
        return mall;
    }

    /**
     * Returns null, not an empty list, when the AOI list is missing, so callers must check for
     * null; an empty source list gives an empty result.
     */
    public static List<MsiLocation.AoiInfo> getAOIs(MtLocation location) {
        List<MsiLocation.AoiInfo> aois = null;
        ArrayList<AOI> aoiList = location.getAoiList();
        if (aoiList == null) {
            ApiLog.loganLogic("aois info is null");
            return null;
        }
        aois = new ArrayList<>();
        MsiLocation.AoiInfo aoi;
        for (AOI loc : aoiList) {
            aoi = new MsiLocation.AoiInfo();
            aoi.id = loc.getAoiId();
            aoi.distance = loc.getDistance();
            aoi.name = loc.getName();
            aoi.location = loc.getLocation();
            aoi.type = loc.getType();
            aois.add(aoi);
        }
        return aois;
    }

    /**
     * Builds one PoiInfo per source POI in list order, or returns null without logging when the
     * POI list is missing.
     */
    public static List<MsiLocation.PoiInfo> getPOIs(MtLocation location) {
        List<MsiLocation.PoiInfo> pois = null;
        ArrayList<POI> poiList = location.getPoiList();
        if (poiList != null) {
            pois = new ArrayList<>();
            MsiLocation.PoiInfo poi;
            for (POI loc : poiList) {
                poi = new MsiLocation.PoiInfo();
                poi.id = loc.getPoiId();
                poi.name = loc.getName();
                poi.type = loc.getType();
                poi.location = loc.getLocation();
                poi.pId = loc.getParentId();
                poi.pDpId = loc.getParentDpId();
                poi.pName = loc.getParentName();
                poi.pMtId = loc.getParentMtId();
                poi.pNewTypeName = loc.getParentTypeName();
                pois.add(poi);
            }
        }
        return pois;
    }

    /**
     * Joins the POI ids with commas and no trailing separator; for example, ids 12 and 34 give
     * "12,34". A null or empty list gives "".
     */
    public static String getIndoors(List<MsiLocation.PoiInfo> pois) {
        if (pois != null && !pois.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            int size = pois.size();
            for (int i = 0; i < size; i++) {
                builder.append(pois.get(i).id);
                if (i != size - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
        return "";
    }

    public static int getFloor(MtLocation location) {
        int floor = DEFAULT_FLOOR;
        //处理POI信息
        ArrayList<POI> poiList = location.getPoiList();
        // Reads the floor of the first POI only; a null list, an empty list or a null first entry
        // keeps DEFAULT_FLOOR (-1000).
        if (poiList != null && poiList.size() > 0) {
            POI poi = poiList.get(0);
            if (poi != null) {
                floor = poi.getFloor();
            }
        }
        return floor;
    }

    public static Long getProvideTime(MtLocation location) {
        return location.getTime();
    }

    public static Long getDBProvideTime(MtLocation location) {
        Long dbProvideTime = 0L;
        BaseBundle extras = location.getExtras();
        if (extras != null) {
            // Bundle.getLong yields 0 when the key is absent, so a missing timestamp and a missing
            // bundle both give 0.
            dbProvideTime = extras.getLong("time_got_location");
        }
        return dbProvideTime;
    }


    /**
     * Latitude offset series evaluated on inputs already shifted by the caller. Its raw result is
     * converted to degrees in the two conversion methods.
     */
    private static double transformlat(double lng, double lat) {
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * pi) + 40.0 * Math.sin(lat / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * pi) + 320 * Math.sin(lat * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Longitude counterpart of transformlat, built from the same sine terms with different
     * polynomial and amplitude coefficients.
     */
    private static double transformlng(double lng, double lat) {
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * pi) + 40.0 * Math.sin(lng / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * pi) + 300.0 * Math.sin(lng / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 84 to 火星坐标系 (GCJ-02)
     *
     * @param lon 84经度
     * @param lat 84纬度
     * @return mgLoc[0]: 火星坐标经度 mgLoc[1]: 火星坐标纬度
     */
    public static double[] wgs84togcj02(double lon, double lat) {
        // Both offsets take the same shifted (lon, lat) pair; the shift is applied here, not
        // inside the transform functions.
        double dLon = transformlng(lon - 105.0, lat - 35.0);
        double dLat = transformlat(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Scales the raw offsets into degrees. Latitude uses the meridian radius of curvature
        // a(1-ee)/(1-ee·sin²φ)^1.5, and longitude uses the prime-vertical radius a/√(1-ee·sin²φ)
        // times cos φ.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLon = lon + dLon;
        return new double[]{mgLon, mgLat};
    }

    /**
     * 火星坐标系 (GCJ-02) to 84
     *
     * @param lon 火星坐标经度
     * @param lat 火星坐标纬度
     * @return [0]: 84经度 [1]: 84纬度
     */
    public static double[] gcj02towgs84(double lon, double lat) {
        // Repeats the forward computation from wgs84togcj02 on the GCJ-02 input, so the offset is
        // measured at the GCJ-02 point rather than the unknown WGS-84 one.
        double dLon = transformlng(lon - 105.0, lat - 35.0);
        double dLat = transformlat(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLon = lon + dLon;
        // lat + (lat - mgLat) simplifies to lat - dLat: a single-step inverse that subtracts the
        // offset it just computed, so the result is approximate rather than an exact inverse.
        double wgsLat = lat + (lat - mgLat);
        double wgsLon = lon + (lon - mgLon);
        return new double[]{wgsLon, wgsLat};
    }
}
