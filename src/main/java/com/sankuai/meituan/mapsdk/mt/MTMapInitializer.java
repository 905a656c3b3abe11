package com.sankuai.meituan.mapsdk.mt;

/**
 * Whether the map engine's native library is loaded. The engine is a Java stand-in
 * (mt/engine/NativeEngine) and no native library ships, so it never is.
 */
public final class MTMapInitializer {

    private MTMapInitializer() {
    }

    public static boolean isLoaded() {
        return false;
    }
}
