package com.sankuai.meituan.mapsdk.mt;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.model.MapOptions;
import com.sankuai.meituan.mapsdk.mt.egl.GLThread;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;

/**
 * One map of the in-house engine: its options and flags, its native map, the surface it draws
 * on and the GL thread it shares with the other maps; a destroyed controller refuses the calls.
 */
public class MTMapController {
    private final MapOptions mapOptions;
    private final NativeEngine nativeMap;
    private final int mapFlags;
    public GLThread glThread;
    public Object renderTarget;
    public boolean destroyed;

    public MTMapController(MapOptions mapOptions, NativeEngine nativeMap, int mapFlags) {
        this.mapOptions = mapOptions;
        this.nativeMap = nativeMap;
        this.mapFlags = mapFlags;
    }

    public MapOptions getMapOptions() {
        return mapOptions;
    }

    public NativeEngine getNativeMap() {
        return nativeMap;
    }

    public int getMapFlags() {
        return mapFlags;
    }

    public GLThread getGLThread() {
        return glThread;
    }

    /** The surface the map draws on, as set on its map view. */
    public Object getRenderTarget() {
        return renderTarget;
    }

    /** The name the shared GL thread runs under. */
    public String getThreadConfig() {
        return "MTMapGLThread";
    }

    /** True once the map is destroyed; the call that was refused is logged. */
    public boolean isDestroyed(String method) {
        if (destroyed) {
            LogUtil.logInfo("[MTMapController] " + method + " called on a destroyed map");
        }
        return destroyed;
    }
}
