package com.sankuai.meituan.mapsdk.mt.engine;

/**
 * Stand-in for the map's native render engine, which is not rebuilt: no native library is
 * loaded, so the Java-to-native mappings of the overlays cannot be built and every overlay keeps
 * only its Java-side options and state. Nothing is drawn.
 */
public final class NativeEngine {

    private NativeEngine() {
    }

    public static boolean initMTPolylineMapping() {
        return false;
    }

    public static boolean initMTWeatherEffectMapping() {
        return false;
    }
}
