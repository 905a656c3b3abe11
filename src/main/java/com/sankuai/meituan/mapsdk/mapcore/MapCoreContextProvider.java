package com.sankuai.meituan.mapsdk.mapcore;

import android.content.Context;

import com.sankuai.meituan.mapfoundation.base.ContextHolder;

/**
 * The application context for the map core; MapsInitializer stores it in the foundation's
 * ContextHolder.
 */
public final class MapCoreContextProvider {

    private MapCoreContextProvider() {
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }
}
