package com.sankuai.waimai.irmo.render.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.waimai.irmo.render.EffectRenderer.EffectEvent;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.ShimmerLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShimmerTest {
    private final List<EffectEvent> events = new ArrayList<>();
    private final List<Boolean> results = new ArrayList<>();

    private WidgetListEngine play(int repeatCount) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextSingleton.bindInstance(activity.getApplication());
        WidgetListEngine engine = new WidgetListEngine((event, extras) -> events.add(event), null, new EngineStartCallback());
        ShimmerLayer shimmer = new ShimmerLayer();
        shimmer.shimmerWidth = 20;
        shimmer.colors = new int[] {Color.TRANSPARENT, Color.WHITE, Color.TRANSPARENT};
        shimmer.positions = new float[] {0f, 0.5f, 1f};
        shimmer.repeatCount = repeatCount;
        shimmer.duration = 400;
        LayerConfig layer = new LayerConfig();
        layer.effectType = 1003;
        layer.config = shimmer;
        engine.bindLayer(layer, null);
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame, new FrameLayout.LayoutParams(200, 100));
        for (View view : engine.getViews()) {
            frame.addView(view, new FrameLayout.LayoutParams(200, 100));
        }
        engine.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        engine.dispatchAction(1, (l, success) -> results.add(success));
        // run the queued play task alone: Robolectric would run the whole sweep in one idle
        for (int n = 0; n < 50 && results.isEmpty(); n++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return engine;
    }

    @Test
    public void shimmerSweepsPausesResumesAndFinishes() {
        WidgetListEngine engine = play(1);
        assertEquals(Arrays.asList(true), results);
        assertEquals(EffectEvent.effect_start, events.get(0));
        engine.dispatchAction(2, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(EffectEvent.effect_start, events.get(events.size() - 1));
        engine.dispatchAction(3, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(EffectEvent.effect_finished, events.get(events.size() - 1));
    }

    @Test
    public void stoppingCancelsAndAnEmptyLayerFails() {
        WidgetListEngine engine = play(-1);
        engine.dispatchAction(4, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EffectEvent.effect_cancel, events.get(events.size() - 1));
        events.clear();
        results.clear();
        play(0);
        assertEquals(Arrays.asList(false), results);
        assertEquals(Arrays.asList(EffectEvent.effect_failed, EffectEvent.effect_failed), events);
    }
}
