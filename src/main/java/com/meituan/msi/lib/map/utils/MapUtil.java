package com.meituan.msi.lib.map.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.MapConstants;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.ReuseMode;
import com.sankuai.meituan.mapsdk.maps.model.EngineReuse;

/**
 * Reading of map properties from the front end's JSON.
 */
public class MapUtil {

    /**
     * A real coordinate: latitude within ±90 and longitude within ±180 (NaN fails).
     */
    public static boolean checkLatLng(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    /**
     * The point of an element ("latitude", "longitude"), or null when either is missing or not a
     * real coordinate.
     */
    public static LatLng jsonObjectToLatLng(JsonObject jsonObject) {
        double latitude = getDouble(jsonObject, MapConstants.MAP_LATITUDE);
        double longitude = getDouble(jsonObject, MapConstants.MAP_LONGITUDE);
        if (!checkLatLng(latitude, longitude)) {
            return null;
        }
        return new LatLng(latitude, longitude);
    }

    /**
     * The map's centre latitude; 0 when absent, NaN when it is not a number.
     */
    public static double getLatitude(JsonObject params) {
        return params.has(MapConstants.MAP_PARAM_CENTERLATITUDE)
                ? getDouble(params, MapConstants.MAP_PARAM_CENTERLATITUDE) : 0;
    }

    public static double getLongitude(JsonObject params) {
        return params.has(MapConstants.MAP_PARAM_CENTERLONGITUDE)
                ? getDouble(params, MapConstants.MAP_PARAM_CENTERLONGITUDE) : 0;
    }

    public static String getMapKey(JsonObject params) {
        return getString(params, MapConstants.MAP_KEY);
    }

    public static String getBiz(JsonObject params) {
        return getString(params, MapConstants.MAP_BIZ);
    }

    /**
     * A map asks for a shared (reused) engine with "engineMode": true.
     */
    public static ReuseMode getEngineMode(JsonObject params) {
        JsonElement element = params == null ? null : params.get("engineMode");
        try {
            if (element != null && !element.isJsonNull() && element.getAsBoolean()) {
                return ReuseMode.REUSE;
            }
        } catch (RuntimeException e) {
            LogUtil.loganI("invalid engineMode: " + element);
        }
        return ReuseMode.DEFAULT;
    }

    /**
     * The engine a map asks to share ("reuseEngineTag"), or null when it names none.
     */
    public static EngineReuse.ReuseOptions getReuseOptions(JsonObject params) {
        String tag = getString(params, MapConstants.MAP_PARAM_REUSE_TAG);
        return tag == null || tag.isEmpty() ? null : new EngineReuse.ReuseOptions(tag);
    }

    private static double getDouble(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject == null ? null : jsonObject.get(key);
        if (element == null || element.isJsonNull()) {
            return Double.NaN;
        }
        try {
            return element.getAsDouble();
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static String getString(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject == null ? null : jsonObject.get(key);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        try {
            return element.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
