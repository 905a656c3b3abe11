package com.sankuai.meituan.mapsdk.mt.egl;

import com.sankuai.meituan.mapsdk.core.render.egl.GlThread;
import com.sankuai.meituan.mapsdk.mt.MTMapController;
import com.sankuai.meituan.mapsdk.mt.model.FirstFrameTimeRecord;

/**
 * Stand-in for the in-house engine's GL thread (an EGL context driving the native renderer, not
 * rebuilt), shared by the maps that count on it: it runs, pauses, resumes and ends as the map
 * core's GL thread does (whose stand-in it extends) and keeps the map it draws, but draws nothing.
 */
public class GLThread extends GlThread {

    /** What the thread draws a map's frames through. */
    public interface RenderInvoker {
        boolean onDrawFrame(FirstFrameTimeRecord firstFrameTimeRecord);

        void startRenderThread();

        void stopRenderThread();

        /** Told each time about a second of frames has been drawn. */
        interface RenderFrameCallback {
            void onFrameWindowElapsed();
        }
    }

    private volatile MTMapController mapController;

    public GLThread(MTMapController mapController, String name) {
        super(name);
        this.mapController = mapController;
    }

    /** Would make the EGL context; the stand-in has none. */
    public void init() {
    }

    public MTMapController getMapController() {
        return mapController;
    }

    /** Makes the thread draw this map. */
    public void updateMap(MTMapController controller) {
        this.mapController = controller;
    }

    /** Draws again, with the render type and surface of the map being resumed. */
    public void onResume(int renderType, Object renderTarget) {
        onResume();
    }
}
