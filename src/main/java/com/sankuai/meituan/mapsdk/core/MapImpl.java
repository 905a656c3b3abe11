package com.sankuai.meituan.mapsdk.core;

import android.view.View;

import com.dianping.titansmodel.TitansUtils;
import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.core.render.egl.GlThread;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.listener.OnMapLoadedListener;

/**
 * The map behind one map view: the view it draws in, its render engine and the GL thread it
 * shares, once they are made; a destroyed map refuses the engine calls.
 */
public class MapImpl {
    private final View mapView;
    /** Whether the map has loaded; a listener set before that waits here until it has. */
    public boolean mapLoaded;
    public OnMapLoadedListener onMapLoadedListener;
    public MapRenderer renderEngine;
    public GlThread glThread;
    public TitansUtils titansUtils;
    public boolean destroyed;

    public MapImpl(View mapView) {
        this.mapView = mapView;
    }

    public View getMapView() {
        return mapView;
    }

    /** The render engine, or null before the map is initialised. */
    public MapRenderer getRenderEngine() {
        return renderEngine;
    }

    public GlThread getGlThread() {
        return glThread;
    }

    public TitansUtils getTitansUtils() {
        return titansUtils;
    }

    /** The native map's handle: the render engine is a Java stand-in with none, so 0. */
    public long getNativeHandle() {
        return 0L;
    }

    /** True once the map is destroyed; the call that was refused is logged. */
    public boolean isDestroyed(String method) {
        if (destroyed) {
            LogUtil.logInfo("[MapImpl] " + method + " called on a destroyed map");
        }
        return destroyed;
    }
}
