/*
 * Holds remote map settings that arrive as JSON per cloud-config type, are cached in
 * MapPreference, and are parsed with Gson into five static MapConfig snapshots: a general one plus
 * map-type, share-manager, render-switch and render-driver-switch ones. loadConfigs parses the
 * cached strings and registers a listener for the general type, and every parse of the general
 * config subscribes to each secondary type whose switch field is 1. Most public getters resolve a
 * caller key in a fixed order: a matching Business entry wins, then the all_config block, then a
 * hard-coded default when nothing is loaded. The four secondary snapshots are consulted only while
 * the general snapshot's matching switch is 1.
 */
package com.sankuai.meituan.mapsdk.mapcore.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapfoundation.cloudcontrol.CloudConfigListener;
import com.sankuai.meituan.mapfoundation.cloudcontrol.CloudControl;
import com.sankuai.meituan.mapsdk.mapcore.preference.MapPreference;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapSupplierUtils;
import com.sankuai.meituan.mapsdk.maps.model.MapSource;

import java.util.List;
import java.util.Map;

/**
 * One class serves as both the static registry of snapshots and the Gson target type. Gson builds
 * instances through the private no-argument constructor, so the field initializers below act as
 * defaults for keys absent from the JSON.
 */
public final class MapConfig {
    private static final boolean BOOLEAN_DISABLED = false;
    private static final boolean BOOLEAN_ENABLED = true;
    private static final double DEFAULT_CAMERA_CHANGE_THRESHOLD = 2.0D;
    private static final double DEFAULT_NETWORK_SAMPLE_RATE_VALUE = 0.1D;
    private static final double DEFAULT_PICK_UP_PADDING = 5.0D;
    private static final int DEFAULT_SHOW_MAP_VIEW_TAG = 0;
    private static final int DEFAULT_SWITCH_STATE = 0;
    private static final int ENABLE_SHARED_RENDER_MAP = 1;
    private static final int GOOGLE_MAP_DEFAULT_RENDERER = 1;
    public static final int GOOGLE_MAP_LATEST_RENDERER = 1;
    public static final int GOOGLE_MAP_LEGACY_RENDERER = 0;
    private static final String HORN_TYPE_MAP_GENERAL_CONFIG = "AndroidMTMapGeneralConfig";
    private static final String HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG = "AndroidMTMapRenderDriverSwitchConfig";
    private static final String HORN_TYPE_MAP_RENDER_SWITCH_CONFIG = "AndroidMTMapRenderSwitchConfig";
    private static final String HORN_TYPE_MAP_SHARE_MANAGER_CONFIG = "AndroidMTMapShareManagerConfig";
    private static final String HORN_TYPE_MAP_TYPE_CONFIG = "AndroidMTMapTypeConfig";
    private static final int OVERSEAS_MAP_INNER_SWITCHER_TYPE_FORCE_DISABLE = 2;
    private static final int OVERSEAS_MAP_INNER_SWITCHER_TYPE_FORCE_ENABLE = 1;
    private static final int OVERSEAS_MAP_TYPE_MAPBOX = 1;
    private static final int RENDER_DRIVER_FUNC_DEFAULT = 1;
    private static final int RENDER_FUNC_CHILD_TILE_ONLY_IF_COEXIST = 7;
    /**
     * 27 is binary 11011, so bits 0, 1, 3 and 4 are set. These are the positions held by the four
     * RENDER_FUNC_*_BIT constants. RENDER_FUNC_FIRST_RENDER_BLOCK_OPT is 8, the same bit that
     * setBit8 and isBit8Set work on.
     */
    public static final int RENDER_FUNC_DEFAULT = 27;
    private static final int RENDER_FUNC_FIRST_RENDER_BLOCK_OPT = 8;
    private static final int RENDER_FUNC_MAP_WITH_NEW_ALONG_LINE_SYMBOL_BIT = 4;
    private static final int RENDER_FUNC_MULTI_THREAD_COMPILE_SHADER = 6;
    private static final int RENDER_FUNC_POI_WITH_NEW_SYMBOL_BIT = 1;
    private static final int RENDER_FUNC_USER_WITH_NEW_ALONG_LINE_SYMBOL_BIT = 3;
    private static final int RENDER_FUNC_USER_WITH_NEW_SYMBOL_BIT = 0;
    private static final int RENDER_FUNC_USE_UBO_IF_SUPPORT = 5;
    private static final int REPORT_GESTURE_LOG = 1;
    private static final int TAG_DISABLED_CONFIG = 0;
    private static final int TAG_ENABLED_CONFIG = 1;
    private static final int USE_BLACK_SCREEN_FIX = 1;
    /**
     * Equals the mOverseasMapInnerSwitcher initializer, so a config without that key neither
     * forces the inner overseas map on nor forces it off.
     */
    private static final int USE_INNER_OVERSEAS_MAP_NOT_INIT = -1;
    /**
     * The general snapshot gates every other lookup. It and the four below are assigned only
     * inside parseHornConfig under the class lock, while the getters read them without locking.
     * Null means nothing was parsed yet or the parsed content was null.
     */
    private static volatile MapConfig sMapGeneralConfig;
    /**
     * The secondary snapshots use the same JSON shape as the general one. Each getter reads only
     * the fields relevant to its type.
     */
    private static MapConfig sMapRenderDriverSwitchConfig;
    private static MapConfig sMapRenderSwitchConfig;
    private static MapConfig sMapShareManagerConfig;
    private static MapConfig sMapTypeConfig;
    /**
     * Searched in list order by findBusinessConfig, so per-product overrides live here. Null when
     * the JSON has no business_config key.
     */
    @SerializedName("business_config")
    private List<Business> mBusinessConfigs = null;
    /**
     * Fallback block used when no business entry matches the key. Null when all_config is absent,
     * in which case getters return their defaults.
     */
    @SerializedName("all_config")
    private AllConfig mAllConfig = null;
    /**
     * The switch fields are read only on the general snapshot. Exactly 1 turns on both the
     * subscription to the matching secondary type and the lookups into its snapshot. Any other
     * value, including the default 0, leaves both off.
     */
    @SerializedName("map_type_switch")
    private int mapTypeSwitch = 0;
    @SerializedName("share_manager_switch")
    private int shareManagerSwitch = 0;
    @SerializedName("render_switch")
    private int renderSwitch = 0;
    @SerializedName("render_driver_switch")
    private int renderDriverSwitch = 0;
    @SerializedName("map_fix_switch")
    private int mapFixSwitch = 0;

    private MapConfig() {
    }

    // Returns the given map supplier if it is supported on this device, otherwise -2.
    private static int checkRenderFunc(int renderFunc) {
        // Only 1, 3, 8 and 23 can be returned. Every other value, including the Config default -2,
        // reaches the final return, which lets callers compare against -2 to mean "not usable".
        switch (renderFunc) {
            case 1:
                if (MapSupplierUtils.isSupplierOneAvailable()) {
                    return renderFunc;
                }
                break;
            case 3:
                if (MapSupplierUtils.isSupplierThreeAvailable()) {
                    return renderFunc;
                }
                break;
            case 8:
                if (MapSupplierUtils.isSupplierEightAvailable()) {
                    return renderFunc;
                }
                break;
            case 23:
                int supplierState = MapSupplierUtils.supplierTwentyThreeState;
                return renderFunc;
        }
        return -2;
    }

    /**
     * Returns null for a null config, a null or empty key, or a missing or empty list. Null
     * entries are skipped. The first entry whose key matches wins, so later duplicates with the
     * same key are never seen.
     */
    private static Business findBusinessConfig(MapConfig mapConfig, String key) {
        if (!(mapConfig == null || TextUtils.isEmpty(key))) {
            List<Business> list = mapConfig.mBusinessConfigs;
            if (!(list == null || list.isEmpty())) {
                for (Business business : mapConfig.mBusinessConfigs) {
                    if (business != null && TextUtils.equals(key, business.getKey())) {
                        return business;
                    }
                }
            }
        }
        return null;
    }

    public static int getBaseMapSourceType(String key, int defaultValue) {
        // Copies the volatile field once so that the null check and the later reads all use the
        // same snapshot, even if a cloud update replaces it in between.
        MapConfig generalConfig = sMapGeneralConfig;
        if (generalConfig == null) {
            return defaultValue;
        }
        Business findBusinessConfig = findBusinessConfig(generalConfig, key);
        // A business value counts only if it matches some MapSource.MapType value. Otherwise
        // all_config gets the same check, then defaultValue applies. For example, a business value
        // of 99 that matches no enum value falls through to all_config.
        if (!(findBusinessConfig == null || !isValidMapSource(findBusinessConfig.baseMapSourceType))) {
            return findBusinessConfig.baseMapSourceType;
        }
        AllConfig allConfig = generalConfig.mAllConfig;
        return (allConfig == null || !isValidMapSource(allConfig.baseMapSourceType)) ? defaultValue : allConfig.baseMapSourceType;
    }

    public static double getCameraChangeThreshold(String key) {
        if (sMapGeneralConfig == null) {
            return DEFAULT_CAMERA_CHANGE_THRESHOLD;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        // Once a business entry matches, its own threshold is used even if that entry omitted
        // camera_change_threshold. It then yields the 2.0 initializer, not the all_config value.
        return findBusinessConfig != null ? findBusinessConfig.getCameraChangeThreshold() : sMapGeneralConfig.mAllConfig == null ? DEFAULT_CAMERA_CHANGE_THRESHOLD : sMapGeneralConfig.mAllConfig.getCameraChangeThreshold();
    }

    /**
     * The logo URL getters read only all_config. Business entries cannot override them.
     */
    public static String getLogoUrlHereLight() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = sMapGeneralConfig.mAllConfig;
        return allConfig != null ? allConfig.getLogoUrlHereLight() : null;
    }

    public static MapClearCache getMapClearCache(String key) {
        if (sMapGeneralConfig == null) {
            return null;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        // A matching business entry with no map_clear_cache yields null. It does not fall back to
        // all_config.
        return findBusinessConfig != null ? findBusinessConfig.getMapClearCache() : sMapGeneralConfig.mAllConfig != null ? sMapGeneralConfig.mAllConfig.getMapClearCache() : null;
    }

    public static MapDebugInfo getMapDebugInfo() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        // Passes a null key, for which findBusinessConfig always returns null. The result
        // therefore always comes from all_config.
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, null);
        return findBusinessConfig != null ? findBusinessConfig.getMapDebugInfo() : sMapGeneralConfig.mAllConfig != null ? sMapGeneralConfig.mAllConfig.getMapDebugInfo() : null;
    }

    public static int getMapSupplier(String key, int defaultMapSupplier) {
        // All three conditions must hold: general loaded, map_type_switch 1, and a type snapshot
        // present. Otherwise the caller's default is returned unchanged.
        if (sMapGeneralConfig != null && sMapGeneralConfig.mapTypeSwitch == 1 && sMapTypeConfig != null) {
            Config businessConfig = findBusinessConfig(sMapTypeConfig, key);
            if (businessConfig != null) {
                int businessSupplier = businessConfig.mMapSupplier;
                // A business supplier that fails the availability check does not end the lookup.
                // For example, business 3 with supplier three unavailable gives -2 here, so
                // all_config is tried next, then defaultMapSupplier.
                if (checkRenderFunc(businessSupplier) != -2) {
                    return businessSupplier;
                }
            }
            if (sMapTypeConfig.mAllConfig != null) {
                // Also covers all_config omitting map_supplier, since the -2 initializer never
                // passes checkRenderFunc.
                int allSupplier = sMapTypeConfig.mAllConfig.mMapSupplier;
                if (checkRenderFunc(allSupplier) != -2) {
                    return allSupplier;
                }
            }
        }
        return defaultMapSupplier;
    }

    public static MapUploadCache getMapUploadCache(String key) {
        if (sMapGeneralConfig == null) {
            return null;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        return findBusinessConfig != null ? findBusinessConfig.getMapUploadCache() : sMapGeneralConfig.mAllConfig != null ? sMapGeneralConfig.mAllConfig.getMapUploadCache() : null;
    }

    public static String getLogoUrlMapboxLight() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = sMapGeneralConfig.mAllConfig;
        return allConfig != null ? allConfig.getLogoUrlMapboxLight() : null;
    }

    public static String getLogoUrlMtDark() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = sMapGeneralConfig.mAllConfig;
        return allConfig != null ? allConfig.getLogoUrlMtDark() : null;
    }

    public static String getLogoUrlMtLight() {
        if (sMapGeneralConfig == null) {
            return null;
        }
        AllConfig allConfig = sMapGeneralConfig.mAllConfig;
        return allConfig != null ? allConfig.getLogoUrlMtLight() : null;
    }

    public static double getNetworkSampleRate(String key) {
        if (sMapGeneralConfig == null) {
            // Same 0.1 as DEFAULT_NETWORK_SAMPLE_RATE_VALUE and the Config initializer. An entry
            // without network_sample_rate yields this too.
            return 0.1D;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            return findBusinessConfig.getNetworkSampleRate();
        }
        return sMapGeneralConfig.mAllConfig == null ? 0.1D : sMapGeneralConfig.mAllConfig.getNetworkSampleRate();
    }

    public static int getNewMapSymbolRender(String key, int defaultRenderFunc) {
        // Unlike getMapSupplier, no validity check is made. A matching business entry that omits
        // new_map_symbol_render still returns its initializer, 27, instead of the all_config
        // value.
        if (sMapGeneralConfig != null && sMapGeneralConfig.renderSwitch == 1 && sMapRenderSwitchConfig != null) {
            Config businessConfig = findBusinessConfig(sMapRenderSwitchConfig, key);
            if (businessConfig != null) {
                return businessConfig.mNewMapSymbolRender;
            }
            if (sMapRenderSwitchConfig.mAllConfig != null) {
                return sMapRenderSwitchConfig.mAllConfig.mNewMapSymbolRender;
            }
        }
        return defaultRenderFunc;
    }

    public static Integer getOverseasMapInnerSwitch(String key) {
        if (sMapGeneralConfig == null) {
            return null;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            // Boxed from the entry's int. Yields -1 when the entry lacks
            // overseas_map_inner_switcher, and null only when nothing is loaded or there is
            // neither an entry nor all_config.
            return findBusinessConfig.getOverseasMapInnerSwitcher();
        }
        if (sMapGeneralConfig.mAllConfig == null) {
            return null;
        }
        return sMapGeneralConfig.mAllConfig.getOverseasMapInnerSwitcher();
    }

    public static double getPickUpPadding(String key) {
        if (sMapGeneralConfig == null) {
            return 5.0D;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            return findBusinessConfig.getPickUpPadding();
        }
        return sMapGeneralConfig.mAllConfig == null ? 5.0D : sMapGeneralConfig.mAllConfig.getPickUpPadding();
    }

    public static int getRenderDriverFuncSwitch(String key) {
        // With the switch off or the snapshot missing, the result is 1, matching
        // RENDER_DRIVER_FUNC_DEFAULT and the Config initializer.
        if (sMapGeneralConfig != null && sMapGeneralConfig.renderDriverSwitch == 1 && sMapRenderDriverSwitchConfig != null) {
            Config businessConfig = findBusinessConfig(sMapRenderDriverSwitchConfig, key);
            if (businessConfig != null) {
                return businessConfig.mRenderDriverFuncSwitch;
            }
            if (sMapRenderDriverSwitchConfig.mAllConfig != null) {
                return sMapRenderDriverSwitchConfig.mAllConfig.mRenderDriverFuncSwitch;
            }
        }
        return 1;
    }

    public static boolean isBit8Set(int value) {
        // Shifts bit 8 to the lowest position and tests its parity. For example, 283 >> 8 is 1,
        // and 1 % 2 is 1, so the result is true. For 27 it is 0, so the result is false.
        return (value >> 8) % 2 == 1;
    }

    public static boolean isBlackScreenFix(String key) {
        if (sMapGeneralConfig == null) {
            return false;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            return findBusinessConfig.isBlackScreenFix();
        }
        return sMapGeneralConfig.mAllConfig != null && sMapGeneralConfig.mAllConfig.isBlackScreenFix();
    }

    public static boolean isEnableClearCache() {
        // This group defaults to true when no general config or no all_config is loaded, and reads
        // only all_config, never business entries.
        return sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isEnableClearCache();
    }

    public static boolean isEnableSeparateMapFree(String key) {
        if (sMapGeneralConfig == null) {
            return false;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        // Unlike the == 1 flags, any nonzero enable_separate_mapfree enables this. For example, 2
        // gives true here but would give false for black_screen_fix.
        return findBusinessConfig != null ? findBusinessConfig.isEnableSeparateMapFree() : sMapGeneralConfig.mAllConfig != null && sMapGeneralConfig.mAllConfig.isEnableSeparateMapFree();
    }

    public static boolean isEnableSetMaxCacheSize() {
        return sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isEnableSetMaxCacheSize();
    }

    public static boolean isEnableSharedRenderMap(String key) {
        // Reads only the share-manager snapshot's business entries. There is no all_config
        // fallback, so an unmatched key gives false.
        if (sMapGeneralConfig == null || sMapGeneralConfig.shareManagerSwitch != 1 || sMapShareManagerConfig == null) {
            return false;
        }
        Business findBusinessConfig = findBusinessConfig(sMapShareManagerConfig, key);
        return findBusinessConfig != null && findBusinessConfig.isEnableSharedRenderMap();
    }

    public static boolean isGestureLogEnabled(String key) {
        if (sMapGeneralConfig == null) {
            return false;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            return findBusinessConfig.isGestureLog();
        }
        return sMapGeneralConfig.mAllConfig != null && sMapGeneralConfig.mAllConfig.isGestureLog();
    }

    public static boolean isGroundOverlaySizeFix() {
        return sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isGroundOverlaySizeFix();
    }

    public static boolean isHeatmapRadiusFix() {
        return sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isHeatmapRadiusFix();
    }

    public static boolean isMapEngineDisabled() {
        if (sMapGeneralConfig == null) {
            return false;
        }
        AllConfig allConfig = sMapGeneralConfig.mAllConfig;
        return allConfig != null && allConfig.isDisableMapEngine();
    }

    public static boolean isMergeCameraChange(String key) {
        if (sMapGeneralConfig == null) {
            // The fix and merge flags that take a key default to true when nothing is loaded. A
            // matching entry decides alone, even when it omits the key, in which case its
            // initializer 1 applies.
            return true;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            return findBusinessConfig.isMergeCameraChange();
        }
        return sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isMergeCameraChange();
    }

    public static boolean isOverlayZoomRangeFix() {
        return sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isOverlayZoomRangeFix();
    }

    public static boolean isRaptorTrackingEnabled(String key, long trackingType) {
        if (sMapGeneralConfig == null) {
            return true;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            // Delegates to the entry's per-type map. Absent maps or absent types count as enabled.
            return findBusinessConfig.isRaptorTrackingEnabled(trackingType);
        }
        return sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isRaptorTrackingEnabled(trackingType);
    }

    public static boolean isRemoveAbsFilterFix() {
        return sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isRemoveAbsFilterFix();
    }

    public static boolean isRemoveLineAlphaClickableFix() {
        return sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isRemoveLineAlphaClickableFix();
    }

    public static boolean isReturnNullForNullOptions() {
        return sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isReturnNullForNullOptions();
    }

    public static boolean isReuseDestroyPrevTextureViewFix(String key) {
        if (sMapGeneralConfig == null) {
            return true;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            return findBusinessConfig.isReuseDestroyPrevTextureViewFix();
        }
        return sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isReuseDestroyPrevTextureViewFix();
    }

    public static boolean isShowMapViewTag() {
        // True only when a general config with all_config is loaded and map_view_tag is exactly 1.
        return (sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || !sMapGeneralConfig.mAllConfig.isShowMapViewTag()) ? false : true;
    }

    public static boolean isSizeChangeFix(String key) {
        if (sMapGeneralConfig == null) {
            return true;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            return findBusinessConfig.isSizeChangeFix();
        }
        return sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isSizeChangeFix();
    }

    public static boolean isSurfaceDestroyAnrFix(String key) {
        if (sMapGeneralConfig == null) {
            return true;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            return findBusinessConfig.isSurfaceDestroyAnrFix();
        }
        return sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isSurfaceDestroyAnrFix();
    }

    public static boolean isTextureViewFlashFix(String key) {
        if (sMapGeneralConfig == null) {
            return true;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            return findBusinessConfig.isTextureViewFlashFix();
        }
        return sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isTextureViewFlashFix();
    }

    public static boolean isUpdateCorrectOptionsEnabled() {
        return sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isUpdateCorrectOptionsFix();
    }

    public static boolean isUpdateOptionsFixEnabled() {
        return sMapGeneralConfig == null || sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isUpdateOptionsFix();
    }

    // The inner switcher forces the inner overseas map on or off; any other value keeps the caller's default.
    public static boolean isUseInnerOverseasMap(String key, boolean defaultValue) {
        if (sMapGeneralConfig == null) {
            return defaultValue;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            // A matching entry whose switcher is neither 1 nor 2, for example the default -1,
            // returns defaultValue at once without consulting all_config.
            int switcher = findBusinessConfig.getOverseasMapInnerSwitcher();
            if (switcher == OVERSEAS_MAP_INNER_SWITCHER_TYPE_FORCE_ENABLE) {
                return true;
            } else if (switcher == OVERSEAS_MAP_INNER_SWITCHER_TYPE_FORCE_DISABLE) {
                return false;
            }
            return defaultValue;
        }
        AllConfig allConfig = sMapGeneralConfig.mAllConfig;
        if (allConfig != null) {
            int switcher = allConfig.getOverseasMapInnerSwitcher();
            if (switcher == OVERSEAS_MAP_INNER_SWITCHER_TYPE_FORCE_ENABLE) {
                return true;
            } else if (switcher == OVERSEAS_MAP_INNER_SWITCHER_TYPE_FORCE_DISABLE) {
                return false;
            }
        }
        return defaultValue;
    }

    public static boolean isUseMapboxOverseasMap(String key) {
        if (sMapGeneralConfig == null) {
            return true;
        }
        Business findBusinessConfig = findBusinessConfig(sMapGeneralConfig, key);
        if (findBusinessConfig != null) {
            return findBusinessConfig.isUseMapboxOverseasMap();
        }
        return sMapGeneralConfig.mAllConfig == null || sMapGeneralConfig.mAllConfig.isUseMapboxOverseasMap();
    }

    private static boolean isValidMapSource(int mapSource) {
        // Scans every enum value linearly on each call and compares through getValue.
        for (MapSource.MapType mapType : MapSource.MapType.values()) {
            if (mapSource == mapType.getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The general type is parsed first so that subscribeSwitchedConfigs sees its switches. The
     * four secondary types are then parsed from their cached strings whether or not their switches
     * are on. The getters ignore them while a switch is off.
     */
    public static void loadConfigs(Context context) {
        MapPreference preference = MapPreference.getInstance();
        parseHornConfig(context, HORN_TYPE_MAP_GENERAL_CONFIG, preference.getString(HORN_TYPE_MAP_GENERAL_CONFIG));
        parseHornConfig(context, HORN_TYPE_MAP_TYPE_CONFIG, preference.getString(HORN_TYPE_MAP_TYPE_CONFIG));
        parseHornConfig(context, HORN_TYPE_MAP_SHARE_MANAGER_CONFIG, preference.getString(HORN_TYPE_MAP_SHARE_MANAGER_CONFIG));
        parseHornConfig(context, HORN_TYPE_MAP_RENDER_SWITCH_CONFIG, preference.getString(HORN_TYPE_MAP_RENDER_SWITCH_CONFIG));
        parseHornConfig(context, HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG, preference.getString(HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG));
        // Only the general type is subscribed here. The others are subscribed from parseHornConfig
        // through subscribeSwitchedConfigs.
        subscribeCloudConfig(context, HORN_TYPE_MAP_GENERAL_CONFIG);
    }

    private static void parseHornConfig(Context context, String hornType, String content) {
        Class<MapConfig> cls = MapConfig.class;
        LogUtil.logInfo("[MTMapSDK] horn_type=" + hornType + ", parseMapConfig=" + content);
        // Serialises parsing from startup and from cloud callbacks, so the assignment and the
        // following subscriptions are not interleaved between threads.
        synchronized (cls) {
            try {
                // Gson returns null for null content, which clears that snapshot so the getters
                // fall back. Malformed JSON throws before any assignment, so the previous snapshot
                // stays in place.
                MapConfig mapConfig = new Gson().fromJson(content, cls);
                switch (hornType) {
                    case HORN_TYPE_MAP_GENERAL_CONFIG:
                        sMapGeneralConfig = mapConfig;
                        // Runs on every general parse, including cloud updates, so each update may
                        // register the switched listeners again.
                        subscribeSwitchedConfigs(context, mapConfig);
                        break;
                    case HORN_TYPE_MAP_TYPE_CONFIG:
                        sMapTypeConfig = mapConfig;
                        break;
                    case HORN_TYPE_MAP_SHARE_MANAGER_CONFIG:
                        sMapShareManagerConfig = mapConfig;
                        break;
                    case HORN_TYPE_MAP_RENDER_SWITCH_CONFIG:
                        sMapRenderSwitchConfig = mapConfig;
                        break;
                    case HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG:
                        sMapRenderDriverSwitchConfig = mapConfig;
                        break;
                    // Unknown types are parsed and then discarded.
                    default:
                        break;
                }
            } catch (Exception e) {
                // Reports the failing type together with the raw content. No snapshot changes.
                ReportManager.report(5, context, -1, "", "parseMapConfig", 5101, "horn_type=" + hornType + " , horn_content=" + content);
            }
        }
    }

    private static void subscribeCloudConfig(Context context, String hornType) {
        final String type = hornType;
        final Context appContext = context;
        // Registered with the application context captured, so later callbacks parse with the same
        // context.
        CloudControl.register(type, new CloudConfigListener() {
            @Override
            public final void cloudConfig(String content) {
                // Persists before parsing, so the next loadConfigs call starts from the newest
                // pushed content even if this parse fails.
                MapPreference.getInstance().putString(type, content);
                // The literal equals HORN_TYPE_MAP_TYPE_CONFIG. Map-type updates are only stored,
                // so sMapTypeConfig changes only on the next loadConfigs and getMapSupplier keeps
                // its startup answer.
                if (!TextUtils.equals("AndroidMTMapTypeConfig", type)) {
                    MapConfig.parseHornConfig(appContext, type, content);
                }
            }
        });
    }

    /**
     * A null general config subscribes nothing. Each switch must be exactly 1 for its type to be
     * subscribed.
     */
    private static void subscribeSwitchedConfigs(Context context, MapConfig mapConfig) {
        if (mapConfig != null) {
            if (mapConfig.mapTypeSwitch == 1) {
                subscribeCloudConfig(context, HORN_TYPE_MAP_TYPE_CONFIG);
            }
            if (mapConfig.shareManagerSwitch == 1) {
                subscribeCloudConfig(context, HORN_TYPE_MAP_SHARE_MANAGER_CONFIG);
            }
            if (mapConfig.renderSwitch == 1) {
                subscribeCloudConfig(context, HORN_TYPE_MAP_RENDER_SWITCH_CONFIG);
            }
            if (mapConfig.renderDriverSwitch == 1) {
                subscribeCloudConfig(context, HORN_TYPE_MAP_RENDER_DRIVER_SWITCH_CONFIG);
            }
        }
    }

    /**
     * 256 is bit 8 and -257 is its complement. For example, setBit8(27, true) gives 283 and
     * setBit8(283, false) gives 27 again, and other bits are kept.
     */
    public static int setBit8(int value, boolean enabled) {
        return enabled ? value | 256 : value & -257;
    }

    /**
     * Adds no fields. It only gives the all_config block its own type.
     */
    public static final class AllConfig extends Config {
        private AllConfig() {
        }
    }

    /**
     * A Config plus the product key that findBusinessConfig matches exactly against the caller's
     * key.
     */
    public static final class Business extends Config {
        @SerializedName("mapsdk_product_key")
        private String mKey;

        private Business() {
        }

        public final String getKey() {
            return this.mKey;
        }
    }

    /**
     * Field set shared by all_config and business entries. Integer flags mostly count as on only
     * when exactly 1, and the initializers are the values used when a key is missing.
     */
    static class Config {
        @SerializedName("basemap_source_type")
        protected int baseMapSourceType = 0;

        @SerializedName("camera_change_threshold")
        private double cameraChangeThreshold = 2.0D;

        @SerializedName("ground_overlay_size_fix")
        private int groundOverlaySizeFix = 1;

        @SerializedName("heatmap_radius_fix")
        private int heatmapRadiusFix = 1;

        @SerializedName("is_update_correct_options_fix")
        private int isUpdateCorrectOptionsFix = 0;

        @SerializedName("is_update_options_fix")
        private int isUpdateOptionsFix = 0;

        @SerializedName("black_screen_fix")
        private int mBlackScreenFix = 0;

        @SerializedName("disable_map_engine")
        private int disable_map_engine = 0;

        @SerializedName("enable_clear_cache")
        private int mEnableClearCache = 1;

        @SerializedName("enable_separate_mapfree")
        private int mIsEnableSeparateMapFree = 0;

        @SerializedName("enable_set_max_cachesize")
        private int mEnableSetMaxCacheSize = 1;

        @SerializedName("enable_shared_rendermap")
        private int mEnableSharedRenderMap = 0;

        @SerializedName("gesture_log")
        protected int mIsGestureLog = 0;

        @SerializedName("map_clear_cache")
        private MapClearCache mMapClearCache;

        @SerializedName("map_debug_info")
        private MapDebugInfo mMapDebugInfo;

        /**
         * -2 is the value checkRenderFunc rejects, so an entry without map_supplier never selects
         * a supplier.
         */
        @SerializedName("map_supplier")
        protected int mMapSupplier = -2;

        @SerializedName("map_upload_cache")
        private MapUploadCache mMapUploadCache;

        /**
         * References the outer constant, so changing RENDER_FUNC_DEFAULT also changes the value a
         * matched entry without this key reports.
         */
        @SerializedName("new_map_symbol_render")
        protected int mNewMapSymbolRender = MapConfig.RENDER_FUNC_DEFAULT;

        /**
         * -1 is neither the force-enable value 1 nor the force-disable value 2.
         */
        @SerializedName("overseas_map_inner_switcher")
        private int mOverseasMapInnerSwitcher = -1;

        @SerializedName("pick_up_padding")
        private double mPickUpPadding = 5.0D;

        /**
         * Keys are tracking types written as decimal strings, as built by isRaptorTrackingEnabled.
         */
        @SerializedName("raptor_tracking_type_status")
        private Map<String, Boolean> mRaptorTrackingTypeStatus;

        @SerializedName("render_driver_func_switch")
        protected int mRenderDriverFuncSwitch = 1;

        @SerializedName("reuse_destroy_prev_texture_view_fix")
        private int mReuseDestroyPreTextureViewFix = 1;

        @SerializedName("size_change_fix")
        private int mSizeChangeFix = 1;

        @SerializedName("surface_destroy_anr_fix")
        private int mSurfaceDestroyAnrFix = 1;

        @SerializedName("texture_view_flash_fix")
        private int mTextureViewFlashFix = 1;

        @SerializedName("use_mapbox_overseas_map")
        private int mUseMapboxOverseasMap = 1;

        @SerializedName("google_map_renderer")
        protected int mGoogleMapRenderer = 1;

        @SerializedName("logo_url_here_light")
        private String logoUrlHereLight;

        @SerializedName("logo_url_mapbox_light")
        private String logoUrlMapboxLight;

        @SerializedName("logo_url_mt_dark")
        private String logoUrlMtDark;

        @SerializedName("logo_url_mt_light")
        private String logoUrlMtLight;

        @SerializedName("map_view_tag")
        private int showMapViewTag = 0;

        @SerializedName("merge_change_camera")
        private int mergeCameraChange = 1;

        @SerializedName("network_sample_rate")
        private double mNetworkSampleRate = 0.1D;

        @SerializedName("null_for_null_options")
        private int returnNullForNullOptions = 1;

        @SerializedName("overlay_zoom_range_fix")
        private int overlayZoomRangeFix = 1;

        @SerializedName("remove_abs_filter_fix")
        private int removeAbsFilterFix = 1;

        @SerializedName("remove_line_alpha_clickable_fix")
        private int removeLineAlphaClickableFix = 1;

        protected Config() {
        }

        final double getCameraChangeThreshold() {
            return this.cameraChangeThreshold;
        }

        final String getLogoUrlHereLight() {
            return this.logoUrlHereLight;
        }

        public MapClearCache getMapClearCache() {
            return this.mMapClearCache;
        }

        public MapDebugInfo getMapDebugInfo() {
            return this.mMapDebugInfo;
        }

        public MapUploadCache getMapUploadCache() {
            return this.mMapUploadCache;
        }

        final String getLogoUrlMapboxLight() {
            return this.logoUrlMapboxLight;
        }

        final String getLogoUrlMtDark() {
            return this.logoUrlMtDark;
        }

        final String getLogoUrlMtLight() {
            return this.logoUrlMtLight;
        }

        final double getNetworkSampleRate() {
            return this.mNetworkSampleRate;
        }

        public int getOverseasMapInnerSwitcher() {
            return this.mOverseasMapInnerSwitcher;
        }

        public double getPickUpPadding() {
            return this.mPickUpPadding;
        }

        public boolean isBlackScreenFix() {
            return this.mBlackScreenFix == 1;
        }

        public boolean isEnableClearCache() {
            return this.mEnableClearCache == 1;
        }

        public boolean isEnableSeparateMapFree() {
            return this.mIsEnableSeparateMapFree != 0;
        }

        public boolean isEnableSharedRenderMap() {
            return this.mEnableSharedRenderMap == 1;
        }

        public boolean isGestureLog() {
            return this.mIsGestureLog == 1;
        }

        final boolean isGroundOverlaySizeFix() {
            return this.groundOverlaySizeFix == 1;
        }

        final boolean isHeatmapRadiusFix() {
            return this.heatmapRadiusFix == 1;
        }

        final boolean isDisableMapEngine() {
            return this.disable_map_engine == 1;
        }

        public boolean isUseMapboxOverseasMap() {
            return this.mUseMapboxOverseasMap == 1;
        }

        final boolean isMergeCameraChange() {
            return this.mergeCameraChange == 1;
        }

        final boolean isOverlayZoomRangeFix() {
            return this.overlayZoomRangeFix == 1;
        }

        final boolean isRemoveAbsFilterFix() {
            return this.removeAbsFilterFix == 1;
        }

        final boolean isRemoveLineAlphaClickableFix() {
            return this.removeLineAlphaClickableFix == 1;
        }

        public boolean isRaptorTrackingEnabled(long trackingType) {
            // Missing map, empty map or missing key all count as enabled. For example,
            // trackingType 3 looks up "3" and is true unless that key maps to false.
            if (this.mRaptorTrackingTypeStatus == null || this.mRaptorTrackingTypeStatus.isEmpty()) {
                return true;
            }
            Boolean bool = this.mRaptorTrackingTypeStatus.get(String.valueOf(trackingType));
            return bool == null ? true : bool.booleanValue();
        }

        final boolean isReuseDestroyPrevTextureViewFix() {
            return this.mReuseDestroyPreTextureViewFix == 1;
        }

        public boolean isEnableSetMaxCacheSize() {
            return this.mEnableSetMaxCacheSize == 1;
        }

        final boolean isSizeChangeFix() {
            return this.mSizeChangeFix == 1;
        }

        final boolean isSurfaceDestroyAnrFix() {
            return this.mSurfaceDestroyAnrFix == 1;
        }

        final boolean isTextureViewFlashFix() {
            return this.mTextureViewFlashFix == 1;
        }

        final boolean isUpdateCorrectOptionsFix() {
            return this.isUpdateCorrectOptionsFix == 1;
        }

        final boolean isUpdateOptionsFix() {
            return this.isUpdateOptionsFix == 1;
        }

        final boolean isReturnNullForNullOptions() {
            return this.returnNullForNullOptions == 1;
        }

        final boolean isShowMapViewTag() {
            return this.showMapViewTag == 1;
        }
    }

    /**
     * Plain holder returned by getMapClearCache. Absent JSON keys leave rules null, state false
     * and version 0.
     */
    public static class MapClearCache {
        @SerializedName("rules")
        private String rules;
        @SerializedName("state")
        private boolean state;
        @SerializedName("version")
        private int version;

        public final String getRules() {
            return this.rules;
        }

        public final int getVersion() {
            return this.version;
        }

        public final boolean getState() {
            return this.state;
        }
    }

    /**
     * Holder returned by getMapDebugInfo. It is reachable only through all_config.
     */
    public static class MapDebugInfo {
        @SerializedName("render_upload_level")
        private int renderUploadLevel;

        public final int getRenderUploadLevel() {
            return this.renderUploadLevel;
        }
    }

    /**
     * Holder returned by getMapUploadCache. Absent keys leave state false and version 0.
     */
    public static class MapUploadCache {
        @SerializedName("state")
        private boolean state;
        @SerializedName("version")
        private int version;

        public final int getVersion() {
            return this.version;
        }

        public final boolean getState() {
            return this.state;
        }
    }
}
