package com.sankuai.meituan.mapsdk.mapcore.utils;

/**
 * Which map suppliers this build carries: 3 is the in-house engine (here a stand-in that draws
 * nothing); 1 and 8 are third-party map SDKs, which the build does not hold. Supplier 23's state
 * is 0 (absent).
 */
public final class MapSupplierUtils {

    public static volatile int supplierTwentyThreeState = 0;

    private MapSupplierUtils() {
    }

    public static boolean isSupplierOneAvailable() {
        return classExists("com.tencent.tencentmap.mapsdk.maps.TencentMap");
    }

    public static boolean isSupplierThreeAvailable() {
        return true;
    }

    public static boolean isSupplierEightAvailable() {
        return classExists("com.amap.api.maps.AMap");
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name, false, MapSupplierUtils.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
