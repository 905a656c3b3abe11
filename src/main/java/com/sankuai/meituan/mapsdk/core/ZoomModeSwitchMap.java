/*
 * Builds integer tables once, when the class is initialized: one keyed by ZoomMode ordinal and one
 * sized from the array returned by q.b(). switch code reads these tables rather than raw ordinals.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;

// Ordinal lookup tables for switch statements over ZoomMode and the UI manager enum.
public final class ZoomModeSwitchMap {
    /**
     * TENCENT, AMAP and MEITUAN map to 1, 2 and 3. Any other constant, or one missing at run time
     * (caught as NoSuchFieldError), stays 0.
     */
    public static final int[] $SwitchMap$com$sankuai$meituan$mapsdk$maps$interfaces$ZoomMode = new int[ZoomMode.values().length];
    public static final int[] uiManagerSwitchMap;

    static {
        try {
            $SwitchMap$com$sankuai$meituan$mapsdk$maps$interfaces$ZoomMode[ZoomMode.TENCENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sankuai$meituan$mapsdk$maps$interfaces$ZoomMode[ZoomMode.AMAP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sankuai$meituan$mapsdk$maps$interfaces$ZoomMode[ZoomMode.MEITUAN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        uiManagerSwitchMap = new int[com.facebook.newarch.react.uimanager.q.b().length];
        try {
            // Positions 0 to 4 are filled with 1 to 5 directly, not through ordinal().
            uiManagerSwitchMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            uiManagerSwitchMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            uiManagerSwitchMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            uiManagerSwitchMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            uiManagerSwitchMap[4] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
