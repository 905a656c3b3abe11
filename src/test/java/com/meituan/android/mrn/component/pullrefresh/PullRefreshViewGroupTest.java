package com.meituan.android.mrn.component.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.ComponentHost;
import com.meituan.android.mrn.component.MRNPullRefreshPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pull at the top of the list past the header refreshes and tells JS; JS then ends it. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshViewGroupTest {

    private static void pull(PullRefreshViewGroup view, float distance) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 10 + distance * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
    }

    /** The package's view managers (its native module list is null). */
    private static ComponentHost newHost() {
        return new ComponentHost(new MRNPullRefreshPackage().createViewManagers(null).toArray(new ViewManager[0]));
    }

    private static PullRefreshViewGroup create(ComponentHost host) {
        PullRefreshViewGroup view = (PullRefreshViewGroup) host.create(31, "MRNPullRefreshView", JavaOnlyMap.of());
        View child = new View(view.getContext());
        child.setClickable(true);
        new PullRefreshManager().addView(view, child, 0);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        return view;
    }

    @Test
    public void pullPastTheHeaderRefreshesUntilJsEndsIt() {
        ComponentHost host = newHost();
        PullRefreshViewGroup view = create(host);
        pull(view, view.getHeaderHeight() * 3);

        assertTrue(view.isRefreshing());
        assertEquals(1, host.events("onRefresh").size());

        host.uiManager.updateView(31, "MRNPullRefreshView", JavaOnlyMap.of("refreshing", false));
        host.uiManager.onBatchComplete();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void shortPullSpringsBack() {
        ComponentHost host = newHost();
        PullRefreshViewGroup view = create(host);
        pull(view, view.getHeaderHeight());

        assertFalse(view.isRefreshing());
        assertEquals(0, host.events("onRefresh").size());
        assertEquals(0, view.getScrollY());
    }
}
