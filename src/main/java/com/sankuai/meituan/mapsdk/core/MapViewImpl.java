package com.sankuai.meituan.mapsdk.core;

import android.view.SurfaceHolder;

import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.core.render.egl.GlThread;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;

/**
 * The surface side of a map view: the surface's life reaches the map's GL thread (drawing runs
 * while a surface exists) and its size the map's render engine.
 */
public class MapViewImpl {
    public final MapImpl map;
    public final GlThread renderer;

    public MapViewImpl(MapImpl map, GlThread renderer) {
        this.map = map;
        this.renderer = renderer;
    }

    static void handleSurfaceCreated(MapViewImpl view, SurfaceHolder holder) {
        view.renderer.onResume();
    }

    static void handleSurfaceChanged(MapViewImpl view, SurfaceHolder holder, int width, int height) {
        MapRenderer engine = view.map.getRenderEngine();
        if (engine != null) {
            engine.setMapSize(width, height);
            engine.update();
        }
    }

    static void handleSurfaceDestroyed(MapViewImpl view, SurfaceHolder holder) {
        view.renderer.onPause();
    }

    static void handleSurfaceRedrawNeeded(MapViewImpl view, String methodName) {
        LogUtil.logInfo("[Lifecycle] " + methodName + " redraw");
        MapRenderer engine = view.map.getRenderEngine();
        if (engine != null) {
            engine.update();
        }
    }
}
