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

import java.time.Duration;
import java.util.List;

/** The bottom sheet opens and closes on JS commands and reports its slides and states. */
@RunWith(RobolectricTestRunner.class)
public class RCTBottomSheetViewTest {
    private ComponentHost host;
    private RCTBottomSheetView sheet;

    /**
     * The sheet in the given host. The drags run on an engine the test builds: with the page's
     * paused frames its settle animation does not end (README).
     */
    private void open(ComponentHost host) {
        this.host = host;
        sheet = (RCTBottomSheetView) host.create(11, "MRNBottomSheetView",
                JavaOnlyMap.of("halfExpandedEnable", true, "halfExpandedHeight", 300.0));
        sheet.addView(new View(sheet.getContext()));
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1000, 2000);
    }

    private static int lastInt(List<ReadableMap> events, String key) {
        return events.get(events.size() - 1).getInt(key);
    }

    @Test
    public void showOpensHalfExpandedAndCloseHides() throws Exception {
        open(new ComponentHost());
        host.command(11, RCTBottomSheetViewCommandHelper.COMMAND_SHOW, JavaOnlyArray.of(false, true));

        assertEquals(RCTBottomSheetView.STATE_HALF_EXPANDED, lastInt(host.events("onStateChanged"), "newState"));
        assertEquals(300, lastInt(host.events("onSlide"), "currentHeight"));
        assertEquals(1700, sheet.getChildAt(0).getTop());

        host.command(11, RCTBottomSheetViewCommandHelper.COMMAND_CLOSE, JavaOnlyArray.of(false));
        assertEquals(RCTBottomSheetView.STATE_HIDDEN, lastInt(host.events("onStateChanged"), "newState"));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 500, y, 0));
    }

    @Test
    public void dragBelowTheCloseRatioCloses() throws Exception {
        open(new ComponentHost(new RCTBottomSheetViewManager()));
        host.command(11, RCTBottomSheetViewCommandHelper.COMMAND_SHOW, JavaOnlyArray.of(false, true));
        touch(MotionEvent.ACTION_DOWN, 1750);
        touch(MotionEvent.ACTION_MOVE, 1800);
        touch(MotionEvent.ACTION_MOVE, 1900);

        assertEquals(RCTBottomSheetView.STATE_DRAGGING, lastInt(host.events("onStateChanged"), "newState"));

        touch(MotionEvent.ACTION_UP, 1900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RCTBottomSheetView.STATE_HIDDEN, lastInt(host.events("onStateChanged"), "newState"));
        assertEquals(0, sheet.getCurrentHeight());
    }

    @Test
    public void smallDragSnapsBack() throws Exception {
        open(new ComponentHost(new RCTBottomSheetViewManager()));
        host.command(11, RCTBottomSheetViewCommandHelper.COMMAND_SHOW, JavaOnlyArray.of(false, true));
        touch(MotionEvent.ACTION_DOWN, 1750);
        touch(MotionEvent.ACTION_MOVE, 1780);
        touch(MotionEvent.ACTION_UP, 1780);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(RCTBottomSheetView.STATE_HALF_EXPANDED, lastInt(host.events("onStateChanged"), "newState"));
        assertEquals(300, sheet.getCurrentHeight());
        assertTrue(host.events("onSlide").size() > 2);
    }
}
