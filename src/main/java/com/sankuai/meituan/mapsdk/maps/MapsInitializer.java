package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.mapfoundation.base.ContextHolder;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapSdkConfig;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;

/**
 * Starts the map SDK for a provider (1 Tencent, 3 the in-house engine): it keeps the app context and
 * the provider, restores and subscribes the map's cloud configs, and reads
 * the map key from the manifest meta-data "MeituanMapSDK". A missing or short key is reported.
 */
public final class MapsInitializer {

    public static final int MAP_TENCENT = 1;
    public static final int MAP_MTMAP = 3;

    private static volatile int sMapType = -1;
    private static volatile String sMapKey;

    private MapsInitializer() {
    }

    public static synchronized void initMapSdk(Context context, int mapType, int catAppId, String uuid) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        ContextHolder.setContext(context);
        boolean first = sMapType < 0;
        sMapType = mapType;
        String key = MapSdkConfig.getMapApiKey(context);
        if (!MapSdkConfig.isValidKey(key)) {
            LogUtil.error("[MTMapSDK] invalid map key in the manifest meta-data MeituanMapSDK: " + key);
        }
        sMapKey = key;
        if (first) {
            MapConfig.loadConfigs(context);
        }
    }

    /** The manifest's map key, or null before initMapSdk. */
    public static String getMapKey() {
        return sMapKey;
    }

    /**
     * Makes ready for a map view of the key before it exists: the context is kept, and the key is
     * taken when the SDK has none yet. The size, style, camera and zoom mode are the view's.
     */
    public static void preloadMap(Context context, int width, int height, String mapKey, String mapStyle, CameraUpdate cameraUpdate, ZoomMode zoomMode) {
        ContextHolder.setContext(context);
        if (sMapKey == null && !TextUtils.isEmpty(mapKey)) {
            sMapKey = mapKey;
        }
    }
}
