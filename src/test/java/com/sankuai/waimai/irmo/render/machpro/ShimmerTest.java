/*
 * Checks a shimmer layer played by the "infinite-effect" component: the component's play, pause,
 * resume and cancel drive the sweep and the effect events it reports. play() builds a component
 * with a one-layer effectJson and the given repeat count. It then steps the main looper one task
 * at a time until the first event, so the test can act mid-sweep. Every component made in a test
 * adds to the same events list.
 */
package com.sankuai.waimai.irmo.render.machpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.meituan.android.common.CommonAppStart;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.irmo.render.EffectRenderer.EffectEvent;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.instance.MPContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * From the app's start: a shimmer layer of an effect that a MachPro page's effect component
 * plays sweeps, pauses, resumes, finishes and stops through the component's script methods.
 */
// The irmo app-start tests' own sandbox (instrumentedPackages sets it apart): the launch tasks run
// once in it.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.waimai.irmo.resource")
public class ShimmerTest {
    private final List<EffectEvent> events = new ArrayList<>();

    /**
     * Calls the component's play() and returns the component once any event has arrived, or after
     * 50 single tasks.
     */
    private InfEffectMPComponent play(int repeatCount) {
        CommonAppStart.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfEffectMPComponent component = (InfEffectMPComponent) ServiceLoader.loadServicesWithArgs(
                MPComponent.class, "infinite-effect", new MPContext(activity, null)).get(0);
        FrameLayout root = new FrameLayout(activity);
        root.addView(component.getView(), new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        ((MachInfEffectView) component.getView()).addPlayStateListener((event, extras) -> events.add(event));
        component.updateAttribute("effectJson", "{\"layers\":[{\"effectType\":1003,\"config\":{\"shimmerWidth\":20,"
                + "\"colors\":[0,-1,0],\"positions\":[0,0.5,1],\"repeatCount\":" + repeatCount + ",\"duration\":400}}]}");
        shadowOf(Looper.getMainLooper()).idle();
        component.play();
        // run the queued play task alone: Robolectric would run the whole sweep in one idle
        for (int n = 0; n < 50 && events.isEmpty(); n++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return component;
    }

    @Test
    public void shimmerSweepsPausesResumesAndFinishes() {
        InfEffectMPComponent component = play(1);
        assertEquals(EffectEvent.effect_start, events.get(0));
        component.pause();
        // Ten seconds of looper time is far past the 400 duration, yet while paused the last event
        // is still start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(EffectEvent.effect_start, events.get(events.size() - 1));
        component.resume();
        // After resume, the same span lets the single sweep end with effect_finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(EffectEvent.effect_finished, events.get(events.size() - 1));
        // stopping a finished sweep reports nothing more
        events.clear();
        component.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void stoppingCancelsAndAnEmptyLayerFails() {
        // With a repeat count of -1, the sweep has not finished when cancel comes, so the test
        // expects effect_cancel and no effect_finished.
        InfEffectMPComponent component = play(-1);
        component.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains(EffectEvent.effect_cancel));
        assertTrue(!events.contains(EffectEvent.effect_finished));
        events.clear();
        // The test expects a repeat count of 0 to fail at once. Clearing events first makes that
        // failure the first entry.
        play(0);
        assertEquals(EffectEvent.effect_failed, events.get(0));
    }
}
