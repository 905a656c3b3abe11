/*
 * Sends one drag through a touch interceptor view created on an MRN page's engine and reads back
 * the onTouchEvent names JS got. drag() builds a fresh 400x400 view with intercepting on and a
 * clickable full-size child. It then sends a down, two moves and an up, starting from (100, 100).
 * A mostly downward drag is reported as down, moves and up with its full dy; a mostly sideways
 * drag leaves JS only two events.
 */
package com.meituan.android.mrn.component.pullslidepage;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.component.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The touch interceptor view takes downward drags from its children and reports them to JS. */
@RunWith(RobolectricTestRunner.class)
public class PullSlidePageContainerViewTest {

    private static List<String> drag(float dx, float dy, ComponentHost host) {
        PullSlidePageContainerView view = (PullSlidePageContainerView) host.create(22, "MRNTouchInterceptorView",
                JavaOnlyMap.of("enableIntercept", true));
        View child = new View(view.getContext());
        child.setClickable(true);
        // The child is clickable and fills the view, so it would take the touches unless the view
        // intercepts them.
        view.addView(child, 400, 400);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The first move goes half the way and the second the whole way; for (4, 60) the finger
        // passes (102, 130) and then (104, 160).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        List<String> names = new ArrayList<>();
        for (ReadableMap event : host.events("onTouchEvent")) {
            names.add(event.getString("eventName"));
        }
        return names;
    }

    @Test
    public void downwardDragIsTakenAndReported() throws Exception {
        ComponentHost host = new ComponentHost();
        List<String> names = drag(4, 60, host);

        assertEquals("ACTION_DOWN", names.get(0));
        assertEquals("ACTION_MOVE", names.get(1));
        assertEquals("ACTION_UP", names.get(names.size() - 1));
        // The last event's dy is 60, the whole drop from the down at y 100 to the up at y 160.
        ReadableMap last = host.events("onTouchEvent").get(names.size() - 1);
        assertEquals(60.0, last.getDouble("dy"), 0.01);
    }

    @Test
    public void sidewaysDragStaysWithTheChildren() throws Exception {
        ComponentHost host = new ComponentHost();
        List<String> names = drag(60, 20, host);

        // For (60, 20), JS gets just two events, and the second is the up; no move is reported in
        // between.
        assertEquals(2, names.size());
        assertEquals("ACTION_UP", names.get(1));
    }
}
