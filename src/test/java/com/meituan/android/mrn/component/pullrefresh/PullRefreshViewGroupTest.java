/*
 * Pulls a pull-to-refresh view created on an MRN page's engine with synthetic touches, and checks
 * its refresh state, the onRefresh events and its scroll position. pull() sends a down, four even
 * moves and an up. create() adds one clickable child through the view manager and lays the view
 * out at 400x800. A pull three headers long starts a refresh that lasts until JS sets refreshing
 * to false; a pull one header long does not start one.
 */
package com.meituan.android.mrn.component.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.meituan.android.mrn.component.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pull at the top of the list past the header refreshes and tells JS; JS then ends it. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshViewGroupTest {

    private static void pull(PullRefreshViewGroup view, float distance) {
        long now = SystemClock.uptimeMillis();
        // Every touch is at x 50, starting at y 10. Each move adds a quarter of the distance, so a
        // distance of 300 gives y 85, 160, 235 and 310.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 10 + distance * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
    }

    /** The engine of an MRN page the started app opened (it gets MRNPullRefreshPackage's view manager). */
    private static ComponentHost newHost() throws Exception {
        return new ComponentHost();
    }

    private static PullRefreshViewGroup create(ComponentHost host) {
        PullRefreshViewGroup view = (PullRefreshViewGroup) host.create(32, "MRNPullRefreshView", JavaOnlyMap.of());
        View child = new View(view.getContext());
        child.setClickable(true);
        // The child goes in through the view manager's addView, the way JS children are added,
        // instead of through the group's own addView.
        new PullRefreshManager().addView(view, child, 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        return view;
    }

    @Test
    public void pullPastTheHeaderRefreshesUntilJsEndsIt() throws Exception {
        ComponentHost host = newHost();
        PullRefreshViewGroup view = create(host);
        // Three header heights is well past the header, which is what starts a refresh.
        pull(view, view.getHeaderHeight() * 3);

        assertTrue(view.isRefreshing());
        assertEquals(1, host.events("onRefresh").size());

        // JS ends the refresh by updating the refreshing prop to false; after the settle, the view
        // has also scrolled back to 0.
        host.uiManager.updateView(32, "MRNPullRefreshView", JavaOnlyMap.of("refreshing", false));
        host.settle();
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void shortPullSpringsBack() throws Exception {
        ComponentHost host = newHost();
        PullRefreshViewGroup view = create(host);
        // A pull of only one header height is not enough, so the view springs back to scroll 0
        // without telling JS.
        pull(view, view.getHeaderHeight());

        assertFalse(view.isRefreshing());
        assertEquals(0, host.events("onRefresh").size());
        assertEquals(0, view.getScrollY());
    }
}
