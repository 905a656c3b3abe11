package com.sankuai.meituan.mapsdk.mt.engine;

import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.mt.egl.GLThread;

/**
 * Stand-in for the map's native render engine, which is not rebuilt: no native library is
 * loaded, so the Java-to-native mappings of the overlays cannot be built and every overlay keeps
 * only its Java-side options and state. Nothing is drawn.
 * <p>
 * Its gesture input moves the camera of the renderer it is given, about the view's centre: pans
 * follow the finger, a pinch zooms by the log2 of its scale, a one-finger
 * zoom one level for each quarter of the view's height dragged down, a double tap zooms in and a
 * two-finger tap out by one, a rotation turns the bearing and a shove the tilt (0 to 60 degrees).
 * Flings and pinches end without momentum; taps and long presses leave the camera as it is.
 */
public final class NativeEngine implements INativeEngine {
    static final float MAX_TILT = 60f;

    private final MapRenderer renderer;
    /** The queue the native map posts its work to, and whether its data is loaded and drawn. */
    private GLThread eventQueue;
    private boolean loaded = true;
    private boolean rendering;
    /** The zoom, bearing and tilt when the running zoom, rotation and shove began. */
    private double startZoom;
    private double startBearing;
    private double startTilt;

    public NativeEngine(MapRenderer renderer) {
        this.renderer = renderer;
    }

    public static boolean initMTPolylineMapping() {
        return false;
    }

    public static boolean initMTWeatherEffectMapping() {
        return false;
    }

    private CameraPosition camera() {
        return renderer.getCameraPosition();
    }

    private void set(LatLng target, double zoom, double tilt, double bearing) {
        float z = (float) Math.max(MapRenderer.MIN_ZOOM, Math.min(MapRenderer.MAX_ZOOM, zoom));
        float t = (float) Math.max(0, Math.min(MAX_TILT, tilt));
        float b = (float) (((bearing % 360) + 360) % 360);
        renderer.setCameraPosition(new CameraPosition(target, z, t, b));
    }

    private void zoomTo(double zoom) {
        CameraPosition c = camera();
        set(c.target, zoom, c.tilt, c.bearing);
    }

    /** Moves the map with the fingers: the point dx, dy off the centre comes to the centre. */
    private void moveBy(double dx, double dy) {
        CameraPosition c = camera();
        LatLng target = renderer.getLatLngByScreenCoordinate(new PointF(
                (float) (renderer.getMapWidth() / 2.0 - dx), (float) (renderer.getMapHeight() / 2.0 - dy)));
        if (target != null) {
            set(target, c.zoom, c.tilt, c.bearing);
        }
    }

    @Override
    public void emitFingerCount(int count) {
    }

    @Override
    public void emitSingleTap(float x, float y, int state) {
    }

    @Override
    public void emitDoubleTap(float x, float y, int state) {
        zoomTo(camera().zoom + 1);
    }

    @Override
    public void emitLongPress(float x, float y, int state) {
    }

    @Override
    public void emitPan(double distanceX, double distanceY, double velocityX, double velocityY, int state) {
        // The updates carry the moves; the end (a fling) carries the whole gesture's, already made.
        if (state == 1) {
            moveBy(distanceX, distanceY);
        }
    }

    @Override
    public void emitDrag(int x, int y, int finger) {
        // The fingers' moves come beside the pans, pinches and shoves that carry them.
    }

    @Override
    public void emitPinch(double scale, double velocity, PointD[] touches, int state) {
        if (state == 0) {
            startZoom = camera().zoom;
        }
        zoomTo(startZoom + Math.log(scale) / Math.log(2));
    }

    @Override
    public void emitSingleFingerZoom(PointD anchor, PointD point, int state) {
        if (state == 0) {
            startZoom = camera().zoom;
        }
        if (anchor != null && point != null && renderer.getMapHeight() > 0) {
            zoomTo(startZoom + (point.y - anchor.y) / (renderer.getMapHeight() / 4.0));
        }
    }

    @Override
    public void emitRotate(PointD[] touches, double radians, double velocity, int state) {
        CameraPosition c = camera();
        if (state == 0) {
            startBearing = c.bearing;
        }
        set(c.target, c.zoom, c.tilt, startBearing + Math.toDegrees(radians));
    }

    @Override
    public void emitPitch(double distance, double pitch, int state) {
        CameraPosition c = camera();
        if (state == 0) {
            startTilt = c.tilt;
        }
        set(c.target, c.zoom, state == 2 ? c.tilt : startTilt + pitch, c.bearing);
    }

    @Override
    public void emitTwoFingerTap(int pointerNum, PointD[] touches, int fingerCount) {
        zoomTo(camera().zoom - 1);
    }

    /** Draws one frame if one is due; nothing is drawn, so never. */
    public boolean interruptableRender() {
        return false;
    }

    public void onRenderThreadStart() {
    }

    public void onRenderThreadStop() {
    }

    public void setupRenderInvoker() {
    }

    public void setEventQueue(GLThread eventQueue) {
        this.eventQueue = eventQueue;
    }

    /** The native map's pointer: there is no native map, so 0. */
    public long getNativePtr() {
        return 0L;
    }

    public void load() {
        loaded = true;
    }

    public void unload() {
        loaded = false;
    }

    public void startRender() {
        rendering = true;
    }

    public void stopRender() {
        rendering = false;
    }

    /** Asks for a new frame; none is drawn. */
    public void update() {
    }
}
