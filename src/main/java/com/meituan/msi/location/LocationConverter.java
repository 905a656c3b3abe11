/*
 * Turns location objects into two output shapes: a GetCacheLocationResponse built from either an
 * MsiLocation or an MtLocation, and an MsiLocation built from an MTLocation. Every method is
 * static and no state is shared, so calls can come in any order. The MTLocation path fills
 * coordinates, basic fields and config fields, then parses the JSON from getExtraInfo, and finally
 * adds detail fields if the config asks for them. Each parse helper catches its own exceptions and
 * only logs them, so one bad JSON section leaves the fields already filled in place.
 */
package com.meituan.msi.location;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.MTAddress;
import com.meituan.msi.api.location.MsiLocation;
import com.meituan.msi.location.api.GetCacheLocationResponse;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.provider.LocationLoaderConfig;
import com.sankuai.meituan.location.api.MTLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationConverter {

    /**
     * 添加地理位置信息到MTLocation响应
     */
    private static void addGeoInfoToMtLocationResponse(GetCacheLocationResponse response, MtLocation location) {
        // _mt is created before the null check, so a null location still gives the response a
        // non-null but empty extra object.
        response._mt = new GetCacheLocationResponse.LocationExtra();
        if (location == null) {
            ApiLog.loganLogic("geo info is null");
            return;
        }
        response._mt.adcode = LocationDataProcessor.getAdCode(location);

        MTAddress address = location.getMtAddress();
        if (address != null) {
            response._mt.country = address.getCountry();
            response._mt.city = address.getCity();
            response._mt.province = address.getProvince();
            response._mt.district = address.getDistrict();
            response._mt.detail = address.getDetail();
            response._mt.towncode = address.getTownCode();
            // Both spellings, towncode and townCode, get the same value, so readers of either
            // field see it.
            response._mt.townCode = address.getTownCode();
            response._mt.township = address.getTownship();
            response._mt.simpleDistrict = address.getSimpleDistrict();
            response._mt.formattedDetail = address.getFormattedDetail();
            response._mt.formattedDetailType = address.getFormattedDetailType();
            response._mt.formattedDetailId = address.getFormattedDetailId();
        }

        response._mt.floor = LocationDataProcessor.getFloor(location);
        response._mt.direction = location.getBearing();
        response._mt.aois = LocationDataProcessor.getAOIs(location);
        // The POI list is fetched once into a local, so indoors is derived from the same list that
        // is stored in pois.
        List<MsiLocation.PoiInfo> pois = LocationDataProcessor.getPOIs(location);
        response._mt.indoors = LocationDataProcessor.getIndoors(pois);
        response._mt.pois = pois;
        response._mt.openCity = LocationDataProcessor.getOpenCity(location);
        response._mt.mall = LocationDataProcessor.getMall(location);
        response._mt.detailTypeName = LocationDataProcessor.detailTypeName(location);
    }

    /**
     * 添加地理位置信息到响应
     */
    private static void addGeoInfoToResponse(GetCacheLocationResponse response, MsiLocation location) {
        // The extra object is filled in full and only then attached to the response. Fields are
        // copied as they are, so null values on the source stay null. The caller has already
        // rejected a null location.
        GetCacheLocationResponse.LocationExtra content = new GetCacheLocationResponse.LocationExtra();

        content.adcode = location.adcode;
        content.country = location.country;
        content.city = location.city;
        content.province = location.province;
        content.district = location.district;
        content.detail = location.detail;
        content.towncode = location.townCode;
        content.townCode = location.townCode;
        content.township = location.township;
        content.simpleDistrict = location.simpleDistrict;
        content.formattedDetail = location.formattedDetail;
        content.formattedDetailType = location.formattedDetailType;
        content.formattedDetailId = location.formattedDetailId;
        content.detailTypeName = location.detailTypeName;
        content.floor = location.floor;
        content.direction = location.direction;
        content.aois = location.aois;
        content.pois = location.pois;
        content.indoors = location.indoors;
        content.openCity = location.openCity;
        content.mall = location.mall;
        response._mt = content;
    }


    /**
     * 添加MTLocation详细信息
     */
    private static void addMTLocationDetail(MsiLocation location, MTLocation mtLocation) {
        // The whole body sits in one try. A failing getter, or a switch on a null indoor type
        // (switching on a null enum throws NullPointerException), is only logged, and the fields
        // set before the failure are kept.
        try {
            location.locationUseTime = mtLocation.getTimestamp();
            location.indoorscore = mtLocation.getIndoorScore();
            // On this path fromWhere and originFrom are always "unknown".
            location.fromWhere = "unknown";
            location.originFrom = "unknown";
            MTLocation.IndoorType indoortype = mtLocation.getIndoorType();
            switch (indoortype) {
                case INDOOR:
                    location.indoortype = "indoor";
                    break;
                case OUTDOOR:
                    location.indoortype = "outdoor";
                    break;
                default:
                    location.indoortype = "unknown";
                    break;
            }
        } catch (Exception e) {
            ApiLog.loganLogic("Failed to add MTLocation detail: " + e.getMessage());
        }
    }


    /**
     * 从MsiLocation转换
     */
    private static GetCacheLocationResponse convertFromMsiLocation(MsiLocation msiLocation) {
        GetCacheLocationResponse response = new GetCacheLocationResponse();
        // A null input returns a response that still holds its default field values rather than
        // null.
        if (msiLocation == null) {
            return response;
        }

        // 基本信息
        response.speed = msiLocation.speed;
        response.accuracy = msiLocation.accuracy;
        response.altitude = msiLocation.altitude;
        response.verticalAccuracy = msiLocation.verticalAccuracy;
        response.horizontalAccuracy = msiLocation.horizontalAccuracy;
        response.provider = msiLocation.provider;
        response._mtGotTimestamp = msiLocation._mtGotTimestamp;
        response.mtTimestamp = msiLocation.mtTimestamp;

        // 坐标数据
        response.latitude = msiLocation.latitude;
        response.longitude = msiLocation.longitude;
        response.type = msiLocation.type;

        // 地理位置信息
        addGeoInfoToResponse(response, msiLocation);

        return response;
    }

    /**
     * 从MTLocation转换
     */
    private static GetCacheLocationResponse convertFromMtLocation(MtLocation mtLocation, String coordType) {
        GetCacheLocationResponse response = new GetCacheLocationResponse();
        // A null input returns a response with default field values, just like the MsiLocation
        // path.
        if (mtLocation == null) {
            return response;
        }

        // 基本信息
        response.speed = mtLocation.getSpeed();
        response.accuracy = mtLocation.getAccuracy();
        response.altitude = mtLocation.getAltitude();

        // getVerticalAccuracyMeters only exists from API 26 (O), so older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            response.verticalAccuracy = mtLocation.getVerticalAccuracyMeters();
        } else {
            response.verticalAccuracy = 0f;
        }

        response.horizontalAccuracy = 0; // 默认值
        response.provider = LocationDataProcessor.getLocationProvider(mtLocation);
        response._mtGotTimestamp = LocationDataProcessor.getDBProvideTime(mtLocation);
        response.mtTimestamp = LocationDataProcessor.getProvideTime(mtLocation);

        // 坐标数据
        if (!TextUtils.isEmpty(coordType)) {
            double[] lonLat = LocationDataProcessor.convertLonLat(coordType, mtLocation);
            response.latitude = lonLat[1];
            response.longitude = lonLat[0];
        } else {
            response.latitude = mtLocation.getLatitude();
            response.longitude = mtLocation.getLongitude();
        }

        // MTLocation特有信息
        addGeoInfoToMtLocationResponse(response, mtLocation);

        return response;
    }

    /**
     * 求取转换逻辑后的坐标类型
     * @param needConvert 需要转换的类型
     * @return auto 时按 srcType 取 gcj02/wgs84，否则原样返回
     */
    public static String determineCoordinateType(String needConvert, int srcType) {
        // Only "auto" is rewritten. ("auto", 1) gives "gcj02", ("auto", 0) gives "wgs84", and
        // ("gcj02", 0) stays "gcj02". A null needConvert is returned as null, because
        // TYPE_AUTO.equals(null) is false.
        if (IMsiLocationLoader.TYPE_AUTO.equals(needConvert)) {
            if (srcType == 1) {
                needConvert = IMsiLocationLoader.TYPE_GCJ02;
            } else {
                needConvert = IMsiLocationLoader.TYPE_WGS84;
            }
        }
        return needConvert;
    }

    /**
     * 从MTLocation对象转换为MsiLocation对象 - 支持LocationLoaderConfig
     */
    public static MsiLocation convertMTLocationToMsiLocation(MTLocation mtLocation , LocationLoaderConfig config , String coordType ) {
        if (mtLocation == null) {
            // A null source still gives a location that carries only businessId and token from the
            // config.
            return createEmptyMsiLocation(config);
        }

        MsiLocation location = new MsiLocation();

        // Coordinates and basic info come first. An exception in those steps or in the config step
        // jumps to the catch, which sets statusCode to 500. The extra-info parse and the detail
        // step catch their own exceptions, so they never lead to 500.
        try {
            //1.1 设置坐标数据
            setCoordinatesWithConversion(location, mtLocation, config, coordType);

            //1.2 设置基本地理信息
            setBasicLocationInfo(location, mtLocation);

            //1.3 设置配置信息
            setConfigInfo(location, config);

            //2、解析 ExtraInfo JSON信息
            parseExtraInfoFromMTLocation(location, mtLocation , config);

            //3、添加MTLocation特有的详细信息
            if (config != null && config.isNeedDetailResult()) {
                addMTLocationDetail(location, mtLocation);
            }
            ApiLog.loganLogic("MTLocation converted successfully");
        } catch (Exception e) {
            ApiLog.loganLogic("MTLocation conversion error: " + e.getMessage());
            // This 500 replaces the status code that setBasicLocationInfo may already have written
            // from the source.
            location.statusCode = 500;
        }
        return location;
    }

    /**
     * 简化版：支持自动检测类型
     */
    public static GetCacheLocationResponse convertToGetCacheLocationResponse(Object locationRaw, String coordType ) {
        // The type is chosen from the runtime class: MsiLocation and MtLocation each have their
        // own converter, and any other object, null included, gives an empty response. coordType
        // is only used on the MtLocation path.
        if (locationRaw instanceof MsiLocation) {
            return convertFromMsiLocation((MsiLocation) locationRaw);
        } else if (locationRaw instanceof MtLocation) {
            return convertFromMtLocation((MtLocation) locationRaw, coordType);
        } else {
            // 空对象处理
            return new GetCacheLocationResponse();
        }
    }

    /**
     * 空对象创建 - 支持LocationLoaderConfig
     */
    private static MsiLocation createEmptyMsiLocation(LocationLoaderConfig config) {
        // Only the config fields are set, so the coordinates and status keep the defaults of a new
        // MsiLocation.
        MsiLocation location = new MsiLocation();
        setConfigInfo(location, config);
        return location;
    }

    /**
     * 设置配置信息
     */
    private static void setConfigInfo(MsiLocation location, LocationLoaderConfig config) {
        if (config != null) {
            // The config's businessName becomes businessId.
            location.businessId = config.businessName;
            location.token = config.token;
        }
    }


    /**
     * 解析ExtraInfo JSON信息
     */
    private static void parseExtraInfoFromMTLocation(MsiLocation location, MTLocation mtLocation , LocationLoaderConfig config ) {
        try {
            String extraInfo = mtLocation.getExtraInfo();
            // A null or empty extra string skips all JSON parsing, so floor, adcode, address, POI,
            // AOI and openCity fields keep their defaults.
            if (extraInfo == null || extraInfo.isEmpty()) {
                ApiLog.loganLogic("ExtraInfo is empty");
                return;
            }

            JsonParser parser = new JsonParser();
            // getAsJsonObject throws if the top-level JSON is not an object. That is caught below
            // and leaves every JSON-derived field unset.
            JsonObject extra = parser.parse(extraInfo).getAsJsonObject();

            // Floor and adcode are parsed whatever the geo setting is. Address, POIs, mall, AOIs
            // and openCity are parsed only when isGeo or enableGeoData is true.
            parseFloorInfoFromJson(location, extra);

            getAdcodeFromMTLocation(location, extra);

            if (config.isGeo() || config.enableGeoData()) {
                // 解析地址信息
                if (extra.has("address")) {
                    parseAddressInfoFromJson(location, extra.getAsJsonObject("address"));
                }

                if (extra.has("pois")) {
                    JsonArray poisArray = extra.getAsJsonArray("pois");
                    parsePoiInfoFromJson(location, poisArray);
                    // The first POI is read a second time as the mall, so mall and floor both come
                    // from element 0.
                    if (poisArray.size() > 0) {
                        JsonObject mallObject = poisArray.get(0).getAsJsonObject();
                        parseMallFormJson(location, mallObject);
                    }
                }

                // 解析AOI信息
                if (extra.has("aois")) {
                    parseAoiInfoFromJson(location, extra.getAsJsonArray("aois"));
                }

                if (extra.has("openCity")) {
                    parseOpenCityInfoFromJson(location, extra.getAsJsonObject("openCity"));
                }

            }

        } catch (Exception e) {
            ApiLog.loganLogic(" Failed to parse extraInfo JSON: " + e.getMessage());
        }
    }

    private static void getAdcodeFromMTLocation(MsiLocation location, JsonObject extra) {
        try {
            if (extra.has("address")) {
                JsonObject address = extra.getAsJsonObject("address");
                // A present address with no adcode key yields "" through safeGetString's default.
                location.adcode = safeGetString(address, "adcode");
            }
        } catch (Exception e) {
            ApiLog.loganLogic("Failed to parse adcode info: " + e.getMessage());
        }
    }

    private static void parseMallFormJson(MsiLocation location, JsonObject mallObject) {
        try {
            MsiLocation.Mall mall = new MsiLocation.Mall();
            mall.id = safeGetString(mallObject, "id");
            mall.name = safeGetString(mallObject, "name");
            // If idtype is missing or JSON null, "main" is used. The same rule makes floor
            // "-1000".
            mall.idtype = safeGetString(mallObject, "idtype" , "main");
            mall.weight = safeGetString(mallObject, "weight");
            mall.type = safeGetString(mallObject, "type");
            mall.floor = safeGetString(mallObject, "floor" , "-1000");

            // 设置到 location 对象
            location.mall = mall;
        } catch (Exception e) {
            ApiLog.loganLogic("Failed to parse mall info: " + e.getMessage());
        }
    }

    /**
     * 解析楼层信息
     */
    private static void parseFloorInfoFromJson(MsiLocation location, JsonObject extra) {
        try {
            if (extra.has("pois")) {
                JsonArray poisArray = extra.getAsJsonArray("pois");
                if (poisArray.size() > 0) {
                    JsonObject poiObject = poisArray.get(0).getAsJsonObject();
                    // A missing floor becomes "-1000" and then the int -1000, while "3" parses to
                    // 3. A non-numeric string throws NumberFormatException, which is caught, and
                    // the floor stays unchanged.
                    String floor = safeGetString(poiObject, "floor", "-1000");
                    location.floor = Integer.parseInt(floor);
                }
            }
        } catch (Exception e) {
            ApiLog.loganLogic(" Failed to parse floor info: " + e.getMessage());
        }
    }

    /**
     * 解析地址信息
     */
    private static void parseAddressInfoFromJson(MsiLocation location, JsonObject address) {
        try {
            location.country = safeGetString(address, "country");
            location.province = safeGetString(address, "province");
            location.city = safeGetString(address, "city");
            location.district = safeGetString(address, "district");
            location.township = safeGetString(address, "township");
            // This key is snake_case, unlike its neighbours. It must match the JSON exactly or the
            // field falls back to "".
            location.detailTypeName =  safeGetString(address, "detail_type_name");
            location.detail = safeGetString(address, "detail");
            location.formattedDetail = safeGetString(address, "formattedDetail");
            location.formattedDetailType = safeGetString(address, "formattedDetailType");
            location.simpleDistrict =  safeGetString(address, "simpleDistrict");
            location.formattedDetailId =  safeGetString(address, "formattedDetailId");

            // The JSON key is lower-case "towncode" but is stored in the camel-case townCode
            // field.
            location.townCode =  safeGetString(address, "towncode");

        } catch (Exception e) {
            ApiLog.loganLogic("Failed to parse address info: " + e.getMessage());
        }
    }

    /**
     * 解析POI信息
     */
    private static void parsePoiInfoFromJson(MsiLocation location, JsonArray poisArray) {
        try {
            // An empty array leaves pois and indoors untouched. The list is assigned only after
            // the loop, so an element that is not an object throws and the whole list is
            // discarded.
            if (poisArray.size() > 0) {
                ArrayList<MsiLocation.PoiInfo> pois = new ArrayList<>();
                for (JsonElement poiElement : poisArray) {
                    JsonObject poiObj = poiElement.getAsJsonObject();
                    MsiLocation.PoiInfo poi = new MsiLocation.PoiInfo();
                    poi.id = safeGetLong(poiObj, "id");
                    poi.name = safeGetString(poiObj, "name");
                    poi.location = safeGetString(poiObj, "location");
                    // Some JSON keys differ from the field names: pType maps to type, mtid to
                    // pMtId and dpid to pDpId.
                    poi.type = safeGetString(poiObj, "pType");
                    poi.distance = safeGetDouble(poiObj, "distance");
                    poi.pId = safeGetString(poiObj, "pId");
                    poi.pName = safeGetString(poiObj, "pName");
                    poi.pMtId =  safeGetString(poiObj, "mtid");
                    poi.pDpId = safeGetString(poiObj, "dpid");
                    poi.pNewTypeName =  safeGetString(poiObj, "p_new_type_name");
                    pois.add(poi);
                }
                location.pois = pois;
                location.indoors = LocationDataProcessor.getIndoors(pois);
            }
        } catch (Exception e) {
            ApiLog.loganLogic(" Failed to parse poi info: " + e.getMessage());
        }
    }

    /**
     * 解析 openCity 信息
     */
    private static void parseOpenCityInfoFromJson(MsiLocation location, JsonObject openCityObj) {
        try {
            // openCity is assigned only after every field has been read. A value that fails to
            // convert, such as a non-numeric mtId, leaves location.openCity as it was.
            MsiLocation.OpenCity openCity = new MsiLocation.OpenCity();
            openCity.mtId = safeGetLong(openCityObj, "mtId");
            openCity.dpId = safeGetLong(openCityObj, "dpId");
            openCity.originCityId = safeGetLong(openCityObj, "originCityId");
            openCity.name = safeGetString(openCityObj, "name");
            openCity.frontAreaId = safeGetLong(openCityObj, "frontAreaId");
            openCity.frontAreaName = safeGetString(openCityObj, "frontAreaName");
            openCity.pinyin = safeGetString(openCityObj, "pinyin");
            openCity.districtId = safeGetLong(openCityObj, "districtId");
            openCity.dpName = safeGetString(openCityObj, "dpName");
            openCity.dpPinyin = safeGetString(openCityObj, "dpPinyin");
            openCity.dpDistrictId = safeGetString(openCityObj, "dpDistrictId");
            openCity.mtLevel = safeGetString(openCityObj, "mtLevel");

            location.openCity = openCity;
        } catch (Exception e) {
            ApiLog.loganLogic("Failed to parse openCity info: " + e.getMessage());
        }
    }

    private static void parseAoiInfoFromJson(MsiLocation location, JsonArray aoisArray) {
        try {
            // As with POIs, an empty array or a malformed element leaves location.aois unchanged.
            if (aoisArray.size() > 0) {
                ArrayList<MsiLocation.AoiInfo> aois = new ArrayList<>();
                for (JsonElement aoiElement : aoisArray) {
                    JsonObject aoiObj = aoiElement.getAsJsonObject();
                    MsiLocation.AoiInfo aoi = new MsiLocation.AoiInfo();
                    aoi.id = safeGetLong(aoiObj, "id");
                    aoi.name = safeGetString(aoiObj, "name");
                    aoi.location = safeGetString(aoiObj, "location");
                    aoi.type = safeGetString(aoiObj, "type");
                    aoi.distance = safeGetDouble(aoiObj, "distance");
                    aois.add(aoi);
                }
                location.aois = aois;
            }
        } catch (Exception e) {
            ApiLog.loganLogic("Failed to parse aoi info: " + e.getMessage());
        }
    }

    private static void setBasicLocationInfo(MsiLocation location, MTLocation mtLocation) {
        // 设置基本地理信息
        location.accuracy = mtLocation.getAccuracy();
        location.altitude = mtLocation.getAltitude();
        location.speed = mtLocation.getSpeed();
        location.direction = mtLocation.getBearing();
        // No horizontal or vertical accuracy is taken from MTLocation, so both are fixed at 0.
        location.horizontalAccuracy = 0;
        location.verticalAccuracy = 0.0f; // 默认值
        // Both timestamps come from the same getTimestamp value.
        location.mtTimestamp =   mtLocation.getTimestamp();
        location._mtGotTimestamp =   mtLocation.getTimestamp();
        // SUCCESS maps to 200. Any other status uses the enum's own getValue.
        location.statusCode = mtLocation.getStatusCode() == MTLocation.LocationStatus.SUCCESS ? 200 : mtLocation.getStatusCode().getValue() ;
        location.provider = convertMTLocationProvider(mtLocation);
    }


    /**
     * Provider转换
     */
    private static String convertMTLocationProvider(MTLocation location) {
        // The match ignores case, so "MARS" also gives "gps" and "gears" gives "wifi". A null or
        // unrecognised provider falls through to "unknown", because equalsIgnoreCase(null) is
        // false.
        String provider = location.getProvider();
        if ("mars".equalsIgnoreCase(provider)) {
            return "gps";
        } else if ("network".equalsIgnoreCase(provider)) {
            return "network";
        } else if ("gears".equalsIgnoreCase(provider)) {
            return "wifi";
        } else if ("fused".equalsIgnoreCase(provider)) {
            return "fused";
        }
        return "unknown";
    }


    /**
     * 安全获取字符串值
     */
    private static String safeGetString(JsonObject obj, String key) {
        // A missing or JSON-null key gives "" instead of null.
        return safeGetString(obj, key, "");
    }

    /**
     * 安全获取字符串值（带默认值）
     */
    private static String safeGetString(JsonObject obj, String key, String defaultValue) {
        // JsonObject.get returns null for an absent key, and an explicit JSON null is treated the
        // same way. getAsString on a nested object or array throws, and the calling parser's catch
        // handles it.
        JsonElement element = obj.get(key);
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        return element.getAsString();
    }

    /**
     * 安全获取long值
     */
    private static long safeGetLong(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        if (element == null || element.isJsonNull()) {
            // An absent or null key gives 0. A non-numeric string throws NumberFormatException,
            // which propagates to the caller's catch.
            return 0L;
        }
        return element.getAsLong();
    }

    /**
     * 安全获取double值
     */
    private static double safeGetDouble(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        if (element == null || element.isJsonNull()) {
            // An absent or null distance gives 0.0. Like the other getters, this one does not
            // check the JSON type.
            return 0.0;
        }
        return element.getAsDouble();
    }


    private static void setCoordinatesWithConversion(MsiLocation location, MTLocation mtLocation,
                                                     LocationLoaderConfig config, String coordType) {
        // A null config is treated as a location_api source, so its coordinates go through the
        // conversion.
        LocationLoaderConfig.Source source = (config != null) ? config.sourceFrom : LocationLoaderConfig.Source.location_api;

        if (source == LocationLoaderConfig.Source.location_api) {
            // newConvertLonLat returns [longitude, latitude]. A NaN coordinate is stored as 0.0.
            double[] lonLat = LocationDataProcessor.newConvertLonLat(coordType, mtLocation);
            location.latitude = Double.isNaN(lonLat[1]) ? 0.0 : lonLat[1];
            location.longitude = Double.isNaN(lonLat[0]) ? 0.0 : lonLat[0];
        } else {
            // 非 location_api 来源不做转换，直接使用原始坐标
            location.latitude = Double.isNaN(mtLocation.getLatitude()) ? 0.0 : mtLocation.getLatitude();
            location.longitude = Double.isNaN(mtLocation.getLongitude()) ? 0.0 : mtLocation.getLongitude();
        }

        // The type is derived from the requested coordType and the source's coordinate type, even
        // on the branch that keeps raw coordinates. For example, "auto" with source value 1 gives
        // "gcj02".
        location.type = determineCoordinateType(coordType, mtLocation.getCoordinateType().getValue());
    }

}
