/*
 * Tests MRNBottomSheetView's open and close stops, drag rules and nested scrolling in a 1000 by
 * 2000 layout, with a custom expanded height of 1200 and a half-expanded height of 600 set before
 * each test. attach measures and lays out the sheet at exactly that size, show opens it, and drag
 * sends a one-step down, move and up, then idles the main looper for a second so any settle
 * animation finishes. The callback log keeps state numbers and slide heights in order, and the
 * tests compare against it.
 */
package com.sankuai.meituan.mrn.newarch.components.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MRNBottomSheetViewTest {
    /**
     * Callback log holding entries such as "state N" and "slide H"; a new list is made for each
     * test instance.
     */
    private final List<String> events = new ArrayList<>();
    private MRNBottomSheetView sheet;

    @Before
    public void setUp() {
        sheet = new MRNBottomSheetView(RuntimeEnvironment.getApplication());
        sheet.setBottomSheetCallback(new MRNBottomSheetView.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull MRNBottomSheetView view, int state) {
                events.add("state " + state);
            }

            @Override
            public void onSlide(@NonNull MRNBottomSheetView view, int state, int currentHeight) {
                events.add("slide " + currentHeight);
            }
        });
        // Both stops are enabled here, so tests that need a different set-up change these after
        // setUp.
        sheet.setCustomExpandedEnable(true);
        sheet.setCustomExpandedHeight(1200);
        sheet.setHalfExpandedEnable(true);
        sheet.setHalfExpandedHeight(600);
    }

    private void attach(View content) {
        sheet.addView(content);
        // Exact specs pin the size, so a content top is 2000 minus the sheet height.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1000, 2000);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t; the single move covers the whole distance 10 ms
        // after the down.
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, toY, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showOpensHalfExpandedAndADragBelowTheCloseRatioClosesTheSheet() {
        View content = new View(RuntimeEnvironment.getApplication());
        attach(content);

        sheet.show(false, true);
        assertEquals(MRNBottomSheetView.STATE_HALF_EXPANDED, sheet.getState());
        // 2000 - 600 puts the content top at 1400.
        assertEquals(1400, content.getTop());
        assertEquals("[slide 600, state 6]", events.toString());

        // Down by 400 of 600 leaves 200, below 0.85 of the half height: the sheet animates closed.
        events.clear();
        drag(1500, 1900);
        assertEquals(MRNBottomSheetView.STATE_HIDDEN, sheet.getState());
        assertEquals(0, sheet.getCurrentHeight());
        // A closed sheet pushes the content top to the full 2000.
        assertEquals(2000, content.getTop());
        // The first entries come from the drag itself: a state change, the slide to 200 from the
        // one move, then another state change on release. Animation slides may follow, so only the
        // last entry is pinned.
        assertEquals("state 1", events.get(0));
        assertEquals("slide 200", events.get(1));
        assertEquals("state 2", events.get(2));
        assertEquals("state 5", events.get(events.size() - 1));
    }

    @Test
    public void dragRulesFollowTheDragModeAndTheHalfExpandedStop() {
        attach(new View(RuntimeEnvironment.getApplication()));
        sheet.setHalfExpandedEnable(false);
        sheet.show(false, true);
        // With the half stop off, show opens at the custom expanded height of 1200.
        assertEquals(1200, sheet.getCurrentHeight());

        // Only upward drags are allowed: a downward drag leaves the sheet where it is.
        sheet.setDragMode(MRNBottomSheetView.DRAG_MODE_UP_ONLY);
        // The finger moves 400 down, yet the height stays at 1200.
        drag(900, 1300);
        assertEquals(MRNBottomSheetView.STATE_EXPANDED, sheet.getState());
        assertEquals(1200, sheet.getCurrentHeight());

        // With the half stop allowed, an expanded sheet dragged to the half height lands there
        // instead of closing.
        sheet.setDragMode(MRNBottomSheetView.DRAG_MODE_ALL);
        sheet.setHalfExpandedEnable(true);
        sheet.setDragToHalfExpandedEnable(true);
        // Down 700 from 1200 leaves 500; with the half stop allowed the sheet settles at 600
        // instead of hiding.
        drag(900, 1600);
        assertEquals(MRNBottomSheetView.STATE_HALF_EXPANDED, sheet.getState());
        assertEquals(600, sheet.getCurrentHeight());
    }

    @Test
    public void aScrollingContentRaisesTheSheetOnlyWhenNestedScrollingIsOn() {
        ScrollView content = new ScrollView(RuntimeEnvironment.getApplication());
        View inner = new View(RuntimeEnvironment.getApplication());
        // Inner content 5000 tall gives the ScrollView room to scroll.
        inner.setMinimumHeight(5000);
        content.addView(inner);
        attach(content);
        sheet.show(false, true);

        content.scrollTo(0, 100);
        // With nested scrolling off, the content scrolls on its own and the sheet stays at 600.
        assertEquals(600, sheet.getCurrentHeight());

        sheet.setNestedScrollViewFlingEnable(true);
        content.scrollTo(0, 300);
        // The further 200 of scroll went to the sheet: 600 + 200 = 800.
        assertEquals(800, sheet.getCurrentHeight());
        // The sheet took the scroll, so the content gives it back.
        assertEquals(100, content.getScrollY());
    }
}
