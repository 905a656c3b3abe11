/*
 * Drives a bottom sheet created on an MRN page's engine through JS show and close commands and
 * through synthetic touches. It then checks the state and height last reported to JS and the
 * sheet's own current height. open() builds a fresh host and a 1000x2000 sheet with a 300-high
 * half-expanded stop; every test calls it first and then sends a show command. Animated moves need
 * the main looper's clock advanced, which runFrames does one frame at a time.
 */
package com.meituan.android.mrn.component.bottomSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.component.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

/** The bottom sheet opens and closes on JS commands and reports its slides and states. */
@RunWith(RobolectricTestRunner.class)
public class RCTBottomSheetViewTest {
    private ComponentHost host;
    private RCTBottomSheetView sheet;

    /**
     * The sheet on an MRN page's engine, laid out by hand. Its tag is not of the root views' kind
     * (1, 11, 21...): the sheet would take the root's place and each batch would lay it out 0 high.
     */
    private void open() throws Exception {
        host = new ComponentHost();
        sheet = (RCTBottomSheetView) host.create(2, "MRNBottomSheetView",
                JavaOnlyMap.of("halfExpandedEnable", true, "halfExpandedHeight", 300.0));
        // One plain child gives the sheet content to move; its top is read back as the sheet's
        // position.
        sheet.addView(new View(sheet.getContext()));
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1000, 2000);
    }

    /**
     * Takes the newest event's field, so the asserts see the latest state or height; an empty list
     * throws here.
     */
    private static int lastInt(List<ReadableMap> events, String key) {
        return events.get(events.size() - 1).getInt(key);
    }

    @Test
    public void showOpensHalfExpandedAndCloseHides() throws Exception {
        open();
        // With the first argument false, the sheet reaches its half-expanded stop within this one
        // command's settle, and no frames are run. The animated show further down passes true
        // instead.
        host.command(2, RCTBottomSheetViewCommandHelper.COMMAND_SHOW, JavaOnlyArray.of(false, true));

        assertEquals(RCTBottomSheetView.STATE_HALF_EXPANDED, lastInt(host.events("onStateChanged"), "newState"));
        assertEquals(300, lastInt(host.events("onSlide"), "currentHeight"));
        // The child's top is the 2000 sheet height minus the 300 half-expanded height, which gives
        // 1700.
        assertEquals(1700, sheet.getChildAt(0).getTop());

        host.command(2, RCTBottomSheetViewCommandHelper.COMMAND_CLOSE, JavaOnlyArray.of(false));
        assertEquals(RCTBottomSheetView.STATE_HIDDEN, lastInt(host.events("onStateChanged"), "newState"));
    }

    /**
     * Every touch lands at x 500, the middle of the 1000-wide sheet; only y changes.
     */
    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 500, y, 0));
    }

    /**
     * Runs the page's frames for half a second. Its Choreographer is paused (MrnMsiPortal): a frame
     * comes only when the clock passes the next vsync, so the clock moves one frame at a time.
     */
    private static void runFrames() {
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (long ms = 0; ms < 500; ms += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    @Test
    public void dragBelowTheCloseRatioCloses() throws Exception {
        open();
        host.command(2, RCTBottomSheetViewCommandHelper.COMMAND_SHOW, JavaOnlyArray.of(false, true));
        // The down at 1750 falls inside the open sheet, which spans 1700 to 2000. Moving to 1900
        // drags it 150 down, leaving 300 − 150 = 150 high.
        touch(MotionEvent.ACTION_DOWN, 1750);
        touch(MotionEvent.ACTION_MOVE, 1800);
        touch(MotionEvent.ACTION_MOVE, 1900);

        assertEquals(RCTBottomSheetView.STATE_DRAGGING, lastInt(host.events("onStateChanged"), "newState"));
        assertEquals(150, lastInt(host.events("onSlide"), "currentHeight"));

        // Released at 150 high, half of the 300 stop, the sheet animates to hidden over the frames
        // that follow.
        touch(MotionEvent.ACTION_UP, 1900);
        runFrames();
        assertEquals(RCTBottomSheetView.STATE_HIDDEN, lastInt(host.events("onStateChanged"), "newState"));
        assertEquals(0, sheet.getCurrentHeight());
    }

    @Test
    public void aDragWhileTheSheetOpensFollowsTheFinger() throws Exception {
        open();
        // A first argument of true animates the opening: after six frames the sheet is still
        // somewhere between 0 and 200 high.
        host.command(2, RCTBottomSheetViewCommandHelper.COMMAND_SHOW, JavaOnlyArray.of(true, true));
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        int height = sheet.getCurrentHeight();
        assertTrue(height > 0 && height < 200);
        // The down at 1990 is near the bottom edge. Two 50-pixel moves up add exactly 100 to
        // whatever height the animation had reached, and after runFrames the finger, not the
        // animation, still sets the height.
        touch(MotionEvent.ACTION_DOWN, 1990);
        touch(MotionEvent.ACTION_MOVE, 1940);
        touch(MotionEvent.ACTION_MOVE, 1890);
        runFrames();

        assertEquals(RCTBottomSheetView.STATE_DRAGGING, lastInt(host.events("onStateChanged"), "newState"));
        assertEquals(height + 100, sheet.getCurrentHeight());
    }

    @Test
    public void smallDragSnapsBack() throws Exception {
        open();
        host.command(2, RCTBottomSheetViewCommandHelper.COMMAND_SHOW, JavaOnlyArray.of(false, true));
        // A 30-pixel drag, from 1750 to 1780, shrinks the 300 height to 270. Once released, the
        // sheet animates back to 300 and reports several slides on the way.
        touch(MotionEvent.ACTION_DOWN, 1750);
        touch(MotionEvent.ACTION_MOVE, 1780);
        touch(MotionEvent.ACTION_UP, 1780);
        runFrames();

        assertEquals(RCTBottomSheetView.STATE_HALF_EXPANDED, lastInt(host.events("onStateChanged"), "newState"));
        assertEquals(300, sheet.getCurrentHeight());
        assertTrue(host.events("onSlide").size() > 2);
    }
}
