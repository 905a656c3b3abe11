/*
 * Preloads a map view before its page needs it. preloadMap validates the JSON parameters and warms
 * the map SDK with size, key, style, camera and zoom mode. Unless only the SDK warm-up is
 * requested, it then builds an MsiMapView and stores it in preloadedMaps under generateKey(mapKey,
 * biz). getPreloadMap hands that view out once and removes it, and a per-call timer drops the
 * stored view if nobody claims it within the timeout. The singleton's map is shared between the
 * calling thread and the timer thread, which is why it is a concurrent map.
 */
package com.meituan.msi.lib.map.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meituan.msi.lib.map.utils.MapUtil;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.ReuseMode;
import com.sankuai.meituan.mapsdk.maps.model.EngineReuse;

import java.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MapPreloadManager {
    // 预加载的map管理
    public ConcurrentHashMap<String, MsiMapView> preloadedMaps;

    private static MapPreloadManager instance;

    private MapPreloadManager() {
        preloadedMaps = new ConcurrentHashMap<>();
    }

    public static synchronized MapPreloadManager getInstance() {
        if (instance == null) {
            instance = new MapPreloadManager();
        }
        return instance;
    }

    /**
     * Returns the stored view for the pair and removes it, so each preloaded view is handed out at
     * most once. A null argument or an absent key yields null. For example, mapKey "k" with biz
     * "b" looks up "k&b".
     */
    public MsiMapView getPreloadMap(String mapKey, String biz) {
        if (mapKey == null || biz == null) {
            return null;
        }
        String key = generateKey(mapKey, biz);
        MsiMapView preloadMap = getInstance().preloadedMaps.get(key);
        if (preloadMap != null) {
            getInstance().preloadedMaps.remove(key);
        }
        return preloadMap;
    }

    /**
     * Returns -1 when a required field is missing or the center is invalid. Returns 1 when
     * actiontype is 1, meaning the SDK was preloaded but no view was stored. Returns 0 when a view
     * was created and stored.
     */
    public int preloadMap(Context context, JsonObject initialParams) {
        int width;
        int height;
        // Both dimensions are required. A value that is present but not numeric makes Gson throw
        // instead of returning -1.
        if (initialParams.has("camera") && initialParams.get("camera").isJsonObject()
                && initialParams.get("camera").getAsJsonObject().has("size")
                && initialParams.get("camera").getAsJsonObject().get("size").isJsonObject()
                && initialParams.get("camera").getAsJsonObject().get("size").getAsJsonObject().has("width")
                && initialParams.get("camera").getAsJsonObject().get("size").getAsJsonObject().has("height")) {
            JsonObject size =
                    initialParams.get("camera").getAsJsonObject().get("size").getAsJsonObject();
            width = size.get("width").getAsInt();
            height = size.get("height").getAsInt();
        } else {
            return -1;
        }
        String mapKey;
        if (initialParams.has("mapKey")) {
            mapKey = initialParams.get("mapKey").getAsString();
        } else {
            return -1;
        }
        String mapStyle;
        // Without mapStyle, a fixed default style string is passed to the SDK.
        if (initialParams.has("mapStyle")) {
            mapStyle = initialParams.get("mapStyle").getAsString();
        } else {
            mapStyle = "sankuai://tile/style?id=basemap1.json";
        }
        CameraPosition cameraPosition;
        if (initialParams.has("camera") && initialParams.get("camera").isJsonObject()) {
            JsonObject camera = initialParams.get("camera").getAsJsonObject();
            // The camera needs a center object with lat and lng that pass MapUtil.checkLatLng, and
            // zoomLevel defaults to 16. For example, {"center":{"lat":39.9,"lng":116.4}} becomes a
            // position at zoom 16.
            if (camera.has("center") && camera.get("center").isJsonObject()) {
                JsonObject center = camera.get("center").getAsJsonObject();
                if (center.has("lng") && center.has("lat")) {
                    double lat = center.get("lat").getAsDouble();
                    double lng = center.get("lng").getAsDouble();
                    if (!MapUtil.checkLatLng(lat, lng)) {
                        return -1;
                    }
                    LatLng latLng = new LatLng(lat, lng);
                    float zoomLevel;
                    if (camera.has("zoomLevel")) {
                        zoomLevel = camera.get("zoomLevel").getAsFloat();
                    } else {
                        zoomLevel = 16;
                    }
                    cameraPosition = new CameraPosition(latLng, zoomLevel);
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        // Two recognised zoomMode strings switch the SDK zoom type. Any other string keeps the
        // default type, yet the raw string is still handed to the view at setZoomMode.
        String zoomMode = "meituan";
        ZoomMode type = ZoomMode.MEITUAN;
        if (initialParams.has("zoomMode")) {
            zoomMode = initialParams.get("zoomMode").getAsString();
            switch (zoomMode) {
                case "tencent": {
                    type = ZoomMode.TENCENT;

                    break;
                }
                case "gaode": {
                    type = ZoomMode.AMAP;
                    break;
                }
                default:
            }
        }
        // The SDK preload happens before actiontype is read, so it runs even when no view is
        // created afterwards.
        MapsInitializer.preloadMap(context, width, height, mapKey,
                mapStyle,
                cameraUpdate,
                type);
        int actionType = 0;
        if (initialParams.has("actiontype")) {
            actionType = initialParams.get("actiontype").getAsInt();
        }
        if (actionType == 1) {
            return 1;
        }
        String biz = "";
        if (initialParams.has("biz")) {
            biz = initialParams.get("biz").getAsString();
        }
        // A missing biz becomes the empty string, so the key is e.g. "k&".
        String key = generateKey(mapKey, biz);
        // Milliseconds the stored view may wait before the timer removes it; defaults to 1000.
        long timeOut = 1000;
        if (initialParams.has("timeOut")) {
            timeOut = initialParams.get("timeOut").getAsLong();
        }
        String sceneToken = "";
        if (initialParams.has("_mt") && initialParams.get("_mt").isJsonObject()
                && initialParams.get("_mt").getAsJsonObject().has("sceneToken")) {
            JsonObject _mt = initialParams.get("_mt").getAsJsonObject();
            sceneToken = _mt.get("sceneToken").getAsString();
        }
        String reuseEngineTag = "";
        if (initialParams.has("reuseEngineTag")) {
            reuseEngineTag = initialParams.get("reuseEngineTag").getAsString();
        }
        boolean useOverseasMap = false;
        if (initialParams.has("useOverseasMap")) {
            useOverseasMap = initialParams.get("useOverseasMap").getAsBoolean();
        }

        ReuseMode reuseMode = ReuseMode.DEFAULT;
        // engineMode must be a boolean when present, and only true selects engine reuse.
        if (initialParams.has("engineMode") && initialParams.get("engineMode").getAsBoolean()) {
            reuseMode = ReuseMode.REUSE;
        }
        boolean isEmbed = false;
        if (initialParams.has("isEmbed")) {
            isEmbed = initialParams.get("isEmbed").getAsBoolean();
        }

        EngineReuse.ReuseOptions reuseOptions = MapUtil.getReuseOptions(initialParams);

        int coordinateType = 0;
        if (initialParams.has("coordinateType")) {
            // A coordinateType that cannot be read as an int falls back to 0 instead of failing
            // the preload.
            try {
                coordinateType = initialParams.get("coordinateType").getAsInt();
            } catch (RuntimeException e) {
                e.printStackTrace();
                coordinateType = 0;
            }
        }

        // The view is configured fully and its view created here, so a later getPreloadMap caller
        // receives a ready view and only attaches its own context.
        MsiMapView mMsiMapView = new MsiMapView(context);
        mMsiMapView.setEngineMode(reuseMode);
        mMsiMapView.setOversea(useOverseasMap);
        mMsiMapView.setReuseEngineTag(reuseEngineTag);
        mMsiMapView.setToken(sceneToken);
        mMsiMapView.switchTx(false);
        mMsiMapView.setMapType("meituan");
        mMsiMapView.setZoomMode(zoomMode);
        mMsiMapView.setCoordinateType(coordinateType);
        mMsiMapView.setMapkey(mapKey);
        mMsiMapView.setBiz(biz);
        mMsiMapView.setPosition(cameraPosition);
        mMsiMapView.setReuseOptions(reuseOptions);
        mMsiMapView.onCreateView(isEmbed);
        // Storing under an existing key replaces the earlier view. The timer removes only the view
        // this call stored, so a newer view under the same key is kept.
        preloadedMaps.put(key, mMsiMapView);

        // Each call creates its own single-thread scheduler and shuts it down after its one
        // removal task runs.
        final ScheduledExecutorService scheduledExecutorService = Jarvis.newSingleThreadScheduledExecutor("preloadMapTimeOut");
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                MapPreloadManager.this.preloadedMaps.remove(key, mMsiMapView);
                scheduledExecutorService.shutdown();
            }
        }, timeOut, TimeUnit.MILLISECONDS);
        return 0;
    }

    /**
     * Concatenates with "&", e.g. ("k", "b") gives "k&b". A null part appears as "null".
     */
    public static String generateKey(String mapKey, String biz) {
        return mapKey + "&" + biz;
    }
}
