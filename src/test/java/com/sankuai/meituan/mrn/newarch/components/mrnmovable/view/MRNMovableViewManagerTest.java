/*
 * Checks that props set on a view made by MRNMovableViewManager move and scale it inside its
 * parent area, and that the new position is reported as an event. A recording RCTEventEmitter is
 * wired into the event dispatcher for tag 42, so each dispatched event becomes one string: target
 * tag, event name and sorted payload. A 100 by 100 view is laid out in a 1000 by 1000 FrameLayout,
 * props are pushed through updateProperties, and the test then reads the view's translation, its
 * scale and the recorded events.
 */
package com.sankuai.meituan.mrn.newarch.components.mrnmovable.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import com.facebook.newarch.react.bridge.ReactApplicationContext;
import com.facebook.newarch.react.uimanager.ReactStylesDiffMap;
import com.facebook.newarch.react.uimanager.ThemedReactContext;
import com.facebook.newarch.react.uimanager.UIManagerHelper;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MRNMovableViewManagerTest {

    @Test
    public void propsMoveTheViewInsideItsAreaAndReportTheNewPosition() {
        ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ThemedReactContext context = new ThemedReactContext(app, RuntimeEnvironment.getApplication(), "test", 7);
        final List<String> events = new ArrayList<>();
        final RCTEventEmitter recorder = new RCTEventEmitter() {
            @Override
            public void receiveEvent(int targetTag, String eventName, WritableMap event) {
                // The TreeMap sorts the payload keys, so the string compared below does not depend
                // on hash map order; source, x and y come out in that order.
                events.add(targetTag + " " + eventName + " " + new TreeMap<>(event.toHashMap()));
            }

            @Override
            public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
            }
        };
        // Routes every event the dispatcher receives to the recorder, so events holds what
        // updateProperties emitted.
        UIManagerHelper.getEventDispatcher(context, 42).addListener(event -> event.dispatch(recorder));

        MRNMovableViewManager manager = new MRNMovableViewManager();
        MovableView view = manager.createView(42, context, null);
        FrameLayout area = new FrameLayout(context);
        area.addView(view);
        // With a parent 1000 pixels square and a view of 100, the translation can range from 0 to
        // 900 on each axis.
        area.layout(0, 0, 1000, 1000);
        view.layout(0, 0, 100, 100);

        // x and y are given in DIP; animation false is the case under test, where the asserts read
        // the translation right after the call.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "direction", "all", "animation", false, "x", 10.0, "y", 2000.0)));

        // 10 DIP is converted to pixels with the display density, while the event below reports x
        // back as 10.0.
        assertEquals(PixelUtil.toPixelFromDIP(10f), view.getTranslationX(), 0.01);
        // y is kept inside the area: 1000 - 100 pixels at most.
        assertEquals(900f, view.getTranslationY(), 0.01);
        assertEquals(1, events.size());
        // The event reports y in DIP, as the clamped 900 pixels converted by toDIPFromPixel, with
        // an empty source.
        assertEquals("42 onMovableChange {source=, x=10.0, y=" + (double) PixelUtil.toDIPFromPixel(900f) + "}", events.get(0));

        // A scale value alone is applied within the default bounds.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("scaleValue", 2.0)));
        assertEquals(2f, view.getScaleX(), 0.001);

        // A scale outside its bounds is clamped, the upper bound last: min 5 and max 3 give 3.
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(
                "scaleMin", 5.0, "scaleMax", 3.0, "scaleValue", 1.0)));
        assertEquals(3f, view.getScaleX(), 0.001);
        // The stored scale value is the clamped 3, not the requested 1.0.
        assertEquals(3f, view.getScaleValue(), 0.001);
    }
}
