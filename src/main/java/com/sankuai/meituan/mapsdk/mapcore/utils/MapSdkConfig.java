/*
 * Reads the SDK key from the app manifest, fills in a default camera for map options, and checks
 * key format. The key is loaded once under a class lock and kept in a volatile static field, so
 * later calls, even with a null context, return the cached value.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.CoordType;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapOptions;

public final class MapSdkConfig {

    /**
     * Null until the first lookup with a non-null context; after that never null, holding "" when
     * the key was missing or unreadable.
     */
    private static volatile String cachedKey;

    private MapSdkConfig() {
    }

    /**
     * 读取 Manifest meta-data 中的 {@code MeituanMapSDK}，结果在多次调用间缓存。
     */
    public static String getMapApiKey(Context context) {
        if (context == null) {
            // Without a context nothing can be loaded, so this returns null if no earlier call has
            // filled the cache.
            return cachedKey;
        }
        if (cachedKey == null) {
            synchronized (MapSdkConfig.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each reading the manifest.
                if (cachedKey == null) {
                    try {
                        cachedKey = context.getPackageManager()
                                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                                .metaData.getString("MeituanMapSDK");
                    } catch (PackageManager.NameNotFoundException e) {
                        LogUtil.logWarn(Log.getStackTraceString(e));
                    } catch (Exception e) {
                        LogUtil.logWarn(Log.getStackTraceString(e));
                    }
                    // A missing meta-data bundle, which throws inside the chain and is logged, and
                    // an absent key both end here as "", so failed lookups are not retried.
                    if (cachedKey == null) {
                        cachedKey = "";
                    }
                }
            }
        }
        return cachedKey;
    }

    /**
     * 合并默认初始相机：原先 options 已有 camera 时不覆盖。
     */
    public static MapOptions withDefaultCamera(MapOptions mapOptions) {
        MapOptions options = mapOptions != null ? mapOptions : new MapOptions();
        if (options.getCameraPosition() == null) {
            CoordType coordType = options.getCoordType();
            Uri.parse("https://lbsapi.example/");
            // Ordinal 2 selects the alternative Beijing centre and any other type uses
            // BEIJING_CENTER; the camera then gets zoom 10.
            LatLng initially = coordType.ordinal() != 2
                    ? MapDefaults.BEIJING_CENTER
                    : MapDefaults.BEIJING_CENTER_ALT;
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(initially);
            builder.zoom(10.0f);
            options.setCameraPosition(builder.build());
        }
        return options;
    }

    public static boolean isValidKey(String key) {
        // Length is counted after trimming, so a 19-character key padded with spaces still fails.
        return !TextUtils.isEmpty(key) && key.trim().length() >= 20;
    }
}
