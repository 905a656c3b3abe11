/*
 * Drives MapGestureHandler with synthetic MotionEvents over a 400 by 400 renderer at Beijing, zoom
 * 12, with no tilt or bearing, and checks the resulting camera and the listener calls recorded.
 * The one and two helpers build single-finger and two-finger events that share a down time kept in
 * a field, feed them to onTouchEvent, then advance the main looper 16 ms, so time passes between
 * events and anything posted can run. Tests put idle(1000) between gestures so that taps from one
 * gesture are not paired with the next.
 */
package com.sankuai.meituan.mapsdk.mt.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sankuai.meituan.mapsdk.core.render.MapRenderer;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapGestureListener;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The gesture rules the map's touches rest on (the scroll, long press and pinch run from the app's
 * start in MapAppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapGestureHandlerTest {
    private final LatLng beijing = new LatLng(39.9, 116.4);
    private final MapRenderer renderer = new MapRenderer(400, 400, new CameraPosition(beijing, 12f, 0f, 0f));
    /**
     * The engine wraps the same renderer, so gestures move the camera that the tests read back
     * from renderer.
     */
    private final MapGestureHandler handler = new MapGestureHandler(RuntimeEnvironment.getApplication(), new NativeEngine(renderer));
    /**
     * Names of the single and double tap callbacks, in the order heard.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Down time of the current gesture, set on each new down and reused by its later events,
     * because every event of a gesture carries the same downTime.
     */
    private long down;

    {
        // Instance initializers run for each test instance, so every test starts with this
        // listener and an empty log.
        handler.getListeners().add(new MapGestureListener() {
            public void onDown() { }
            public void onSingleTapUp() { }
            public void onSingleTap() { heard.add("singleTap"); }
            public void onDoubleTap() { heard.add("doubleTap"); }
            public void onScroll() { }
            public void onFling() { }
            public void onLongPress() { }
        });
    }

    @Test
    public void aDoubleTapZoomsInButADoubleTapHeldAndDraggedZoomsWithOneFingerInstead() {
        tap(200, 200);
        tap(200, 200);
        // Two taps about 82 ms apart make one double tap, one zoom level: 12 becomes 13, and
        // neither tap is heard as a single tap.
        assertEquals(13f, renderer.getCameraPosition().zoom, 0f);
        assertEquals("[doubleTap]", heard.toString());

        idle(1000);
        tap(200, 200);
        // A tap, then a second down that is held, makes the double-tap-and-drag zoom instead of a
        // double tap.
        one(MotionEvent.ACTION_DOWN, 200, 200, true);
        // The zoom begins 10 pixels down; each further quarter of the 400-pixel view dragged down
        // zooms in one level. No double tap comes of it.
        for (int y = 210; y <= 300; y += 10) {
            one(MotionEvent.ACTION_MOVE, 200, y, false);
        }
        one(MotionEvent.ACTION_UP, 200, 300, false);
        // 100 pixels dragged, less the 10-pixel start, leaves 90; at 100 pixels per level that is
        // 0.9 on top of 13.
        assertEquals(13.9f, renderer.getCameraPosition().zoom, 1e-3f);
        assertEquals("[doubleTap]", heard.toString());
    }

    @Test
    public void twoFingersTurningTurnTheBearingAndShovingUpTiltsWithoutMoving() {
        // The line between the fingers turns 30 degrees clockwise about its middle.
        two(MotionEvent.ACTION_DOWN, 0, 150, 200, 250, 200);
        // Pointer 1 goes down where the first call already put it, so the gesture starts with no
        // turn.
        two(MotionEvent.ACTION_POINTER_DOWN, 1, 150, 200, 250, 200);
        for (int a = 5; a <= 30; a += 5) {
            double r = Math.toRadians(a);
            float dx = (float) (50 * Math.cos(r));
            float dy = (float) (50 * Math.sin(r));
            two(MotionEvent.ACTION_MOVE, 0, 200 - dx, 200 - dy, 200 + dx, 200 + dy);
        }
        // Turning 30 degrees clockwise from bearing 0 gives 0 - 30, wrapped to 330.
        assertEquals(330f, renderer.getCameraPosition().bearing, 1e-3f);
        // The lift happens at the last positions, rounded: 50 cos 30 is about 43 and 50 sin 30 is
        // 25.
        two(MotionEvent.ACTION_POINTER_UP, 1, 157, 175, 243, 225);
        one(MotionEvent.ACTION_UP, 157, 175, false);

        // Side by side, both up 100 pixels in steps of 10: the first 30 pass the 20dp threshold,
        // each later 10 tilts 1 degree.
        idle(1000);
        // The target is saved to show that the upward shove tilts the map without panning it.
        LatLng target = renderer.getCameraPosition().target;
        two(MotionEvent.ACTION_DOWN, 0, 150, 300, 250, 300);
        two(MotionEvent.ACTION_POINTER_DOWN, 1, 150, 300, 250, 300);
        for (int y = 290; y >= 200; y -= 10) {
            two(MotionEvent.ACTION_MOVE, 0, 150, y, 250, y);
        }
        two(MotionEvent.ACTION_POINTER_UP, 1, 150, 200, 250, 200);
        one(MotionEvent.ACTION_UP, 150, 200, false);
        // 100 pixels less the 30 spent passing the threshold leaves 70, which is 7 degrees.
        assertEquals(7f, renderer.getCameraPosition().tilt, 1e-3f);
        assertEquals(target.latitude, renderer.getCameraPosition().target.latitude, 1e-9);
        // Neither two-finger gesture ends in a single tap.
        assertFalse(heard.contains("singleTap"));
    }

    @Test
    public void aQuickTwoFingerTapZoomsOutButFingersThatMoveDoNot() {
        two(MotionEvent.ACTION_DOWN, 0, 150, 200, 250, 200);
        two(MotionEvent.ACTION_POINTER_DOWN, 1, 150, 200, 250, 200);
        two(MotionEvent.ACTION_POINTER_UP, 1, 150, 200, 250, 200);
        one(MotionEvent.ACTION_UP, 150, 200, false);
        // Two fingers down and up with no movement zoom out one level: 12 becomes 11.
        assertEquals(11f, renderer.getCameraPosition().zoom, 0f);

        // Fingers held 4dp apart or less count as one: no tap.
        idle(1000);
        two(MotionEvent.ACTION_DOWN, 0, 150, 200, 153, 200);
        two(MotionEvent.ACTION_POINTER_DOWN, 1, 150, 200, 153, 200);
        two(MotionEvent.ACTION_POINTER_UP, 1, 150, 200, 153, 200);
        one(MotionEvent.ACTION_UP, 150, 200, false);
        // The zoom stays at the 11 left by the first tap.
        assertEquals(11f, renderer.getCameraPosition().zoom, 0f);
    }

    /** A tap, and the pause before a next one can count as its double. */
    private void tap(float x, float y) {
        one(MotionEvent.ACTION_DOWN, x, y, true);
        one(MotionEvent.ACTION_UP, x, y, false);
        idle(50);
    }

    /**
     * Passing newDown as true starts a gesture by stamping a new down time.
     */
    private void one(int action, float x, float y, boolean newDown) {
        long now = SystemClock.uptimeMillis();
        if (newDown) {
            down = now;
        }
        // The six-argument obtain takes down time, event time, action, x, y and meta state.
        MotionEvent event = MotionEvent.obtain(down, now, action, x, y, 0);
        handler.onTouchEvent(event);
        event.recycle();
        // Idling advances the clock that uptimeMillis reads, so the next event gets a later time.
        idle(16);
    }

    /** A two-finger event; for ACTION_DOWN only the first finger is down. */
    private void two(int action, int index, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN carries only pointer 0; every other action carries both fingers, including a
        // pointer up, whose event still lists the finger being lifted.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        if (action == MotionEvent.ACTION_DOWN) {
            down = now;
        }
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        float[][] at = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their indices, 0 and 1.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
        }
        // Pointer down and up actions pack the index of the finger changing into the action bits;
        // other actions pass as they are.
        int masked = action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP
                ? action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : action;
        // Arguments after the coordinates are meta state, button state, x and y precision, device
        // id, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(down, now, masked, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        handler.onTouchEvent(event);
        event.recycle();
        idle(16);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
