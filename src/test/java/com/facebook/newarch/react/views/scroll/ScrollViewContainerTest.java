/*
 * Builds a ScrollViewContainer inside a Robolectric activity, switches it to the custom scroll
 * view, and drives sticky headers and footers through state maps and scrolling. Each test adds a
 * tagged plain View to the content at a fixed top and describes it in the state. It then scrolls
 * to chosen offsets and checks the item's top and the onStickyStateChanged events that a
 * dispatcher listener records. The viewport is 1000x1000 over content at least 3000 px tall.
 */
package com.facebook.newarch.react.views.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.newarch.react.bridge.JavaOnlyArray;
import com.facebook.newarch.react.bridge.JavaOnlyMap;
import com.facebook.newarch.react.bridge.ReactApplicationContext;
import com.facebook.newarch.react.uimanager.ReactStylesDiffMap;
import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.UIManagerHelper;
import com.facebook.newarch.react.views.scroll.custom.ReactCustomScrollView;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScrollViewContainerTest {
    /**
     * Holds each dispatched event as "tag name map", in order; the tests compare the whole list as
     * one string.
     */
    private final List<String> events = new ArrayList<>();
    private ReactCustomScrollView scrollView;
    private FrameLayout content;

    @Before
    public void setUp() {
        // setup drives the activity to resumed, so the container can be attached to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext app = new ReactApplicationContext(activity.getApplication());
        app.onHostResume(activity);
        ThemedReactContext context = new ThemedReactContext(app, activity, "test", 7);
        context.setEnableCustomList(true);
        // Each event going through the context's dispatcher is dispatched to this emitter, which
        // flattens it into a string in events; touches are ignored.
        UIManagerHelper.getEventDispatcher(context, 0).addListener(event -> event.dispatch(new RCTEventEmitter() {
            @Override
            public void receiveEvent(int targetTag, String eventName, WritableMap event) {
                events.add(targetTag + " " + eventName + " " + event.toHashMap());
            }

            @Override
            public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
            }
        }));

        // The container makes the sticky custom scroll view when JS asks for viewType "custom".
        ScrollViewContainer container = new ScrollViewContainer(context, null);
        container.updateLayoutType(9, new ReactStylesDiffMap(map("viewType", "custom")));
        // 9 is the tag passed to updateLayoutType, and it becomes the scroll view's id.
        scrollView = (ReactCustomScrollView) container.getScrollView();
        assertEquals(9, scrollView.getId());

        content = new FrameLayout(context);
        // 3000 px of content in a 1000 px viewport allows scrolling up to 2000, enough for the
        // offsets used below.
        content.setMinimumHeight(3000);
        scrollView.addView(content);
        activity.setContentView(container);
        // Idling runs the work posted by setContentView before the container is measured and laid
        // out at exactly 1000x1000.
        shadowOf(Looper.getMainLooper()).idle();
        container.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1000, 1000);
    }

    /**
     * Adds a full-width view with the given id at top through topMargin, then re-measures and lays
     * out the content at 0 to 3000. This fixes the item's frame before the state refers to it.
     */
    private View addItem(int tag, int top, int height) {
        View item = new View(content.getContext());
        item.setId(tag);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1000, height);
        params.topMargin = top;
        content.addView(item, params);
        content.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 1000, 3000);
        return item;
    }

    private static JavaOnlyMap map(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        // Copies a map built from alternating keys and values into the JavaOnlyMap type the scroll
        // view's state uses.
        map.merge(com.facebook.react.bridge.JavaOnlyMap.of(keysAndValues));
        return map;
    }

    /**
     * Offsets and height are in content pixels, and zIndex 2 with enableSticky true applies to
     * every item. Only headers get allowOverlapping false.
     */
    private static JavaOnlyMap item(int tag, double start, double end, double height, boolean header) {
        JavaOnlyMap map = map("tag", tag, "startOffset", start, "endOffset", end, "stickyOffset", 0.0,
                "height", height, "canSendStickEvent", true, "zIndex", 2, "enableSticky", true);
        if (header) {
            map.putBoolean("allowOverlapping", false);
        }
        return map;
    }

    private void setItems(JavaOnlyArray headers, JavaOnlyArray footers) {
        JavaOnlyMap state = map("customStickyHeaderItems", headers, "customStickyFooterItems", footers);
        // The scroll view reads its sticky items through this state wrapper. Setting it is enough
        // to apply them, as the z check right after shows.
        scrollView.setStateWrapper(() -> state);
    }

    @Test
    public void aStickyHeaderPinsWhileScrolledPastItsStartAndReportsItsState() {
        View header = addItem(100, 500, 50);
        JavaOnlyArray headers = new JavaOnlyArray();
        headers.pushMap(item(100, 500, 1000, 50, true));
        setItems(headers, new JavaOnlyArray());
        // The item's zIndex 2 appears as translationZ 2 as soon as the state is set.
        assertEquals(2f, header.getTranslationZ(), 0.001);

        scrollView.scrollTo(0, 600);
        // At scroll 600 the header is past its start at 500, so its top follows the viewport top.
        assertEquals(600, header.getTop());
        assertEquals(50, header.getHeight());
        // Near its end the header is pushed up: its bottom stays at endOffset.
        scrollView.scrollTo(0, 980);
        // Pinned at 980, its bottom would reach 1030, past endOffset 1000, so its top becomes 1000
        // - 50 = 950.
        assertEquals(950, header.getTop());
        scrollView.scrollTo(0, 1200);
        // Past its end at 1200, the header goes back to its laid-out top of 500.
        assertEquals(500, header.getTop());
        // Three scrolls produce only two events, one entering sticky and one leaving it.
        assertEquals("[100 onStickyStateChanged {isSticky=true}, 100 onStickyStateChanged {isSticky=false}]",
                events.toString());
        assertTrue(scrollView.isAnimating());
    }

    @Test
    public void aStickyFooterStaysAtTheViewportBottomUntilItsRestingPlaceShowsAndEmptyStateDropsIt() {
        View footer = addItem(200, 2000, 60);
        JavaOnlyArray footers = new JavaOnlyArray();
        footers.pushMap(item(200, 0, 2000, 60, false));
        setItems(new JavaOnlyArray(), footers);
        // At scroll 0 the footer is pinned to the viewport bottom: top = 0 + 1000 - 60 = 940.
        assertEquals(940, footer.getTop());

        scrollView.scrollTo(0, 500);
        // Pinned again: 500 + 1000 - 60 = 1440.
        assertEquals(1440, footer.getTop());
        scrollView.scrollTo(0, 1500);
        // Pinned, its top would be 1500 + 940 = 2440, below its laid-out top of 2000, so it rests
        // at 2000 and leaves sticky.
        assertEquals(2000, footer.getTop());
        assertEquals("[200 onStickyStateChanged {isSticky=true}, 200 onStickyStateChanged {isSticky=false}]",
                events.toString());

        // Empty lists remove the footer from sticky handling, so scrolling back to 0 leaves it at
        // 2000 instead of pinning it at 940.
        setItems(new JavaOnlyArray(), new JavaOnlyArray());
        scrollView.scrollTo(0, 0);
        assertEquals(2000, footer.getTop());
    }
}
