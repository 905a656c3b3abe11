/*
 * Checks the "infinite-effect" MachPro component from the component's side. Its view loads an
 * effect's DSL from effectUrl or effectJson, gives each layer the view of its type's engine, and
 * reports play events to its listeners in the order they were added. A LocalServer serves a DSL
 * with one shimmer layer, and each component is placed in a fresh root of the activity. The events
 * list gathers the entries of the two test listeners, tagged "a:" and "b:".
 */
package com.sankuai.waimai.irmo.render.machpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.common.CommonAppStart;
import com.sankuai.meituan.retrofit2.LocalServer;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.irmo.render.view.ScratchCardView;
import com.sankuai.waimai.irmo.widget.ShimmerView;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.instance.MPContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * From the app's start: a MachPro page creates its "infinite-effect" component through the
 * registry, sets its attributes, and the effect view reads the effect's DSL, picks each layer's
 * render engine and plays, its listeners called in the order they were added.
 */
// The irmo app-start tests' own sandbox (instrumentedPackages sets it apart): the launch tasks run
// once in it.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.waimai.irmo.resource")
public class EffectViewTest {
    /**
     * A single shimmer layer of type 1003 with duration 400 and one repeat, served alone from the
     * server and used as the first layer of effectJson.
     */
    private static final String SHIMMER = "{\"effectType\":1003,\"config\":{\"shimmerWidth\":20,"
            + "\"colors\":[0,-1,0],\"positions\":[0,0.5,1],\"repeatCount\":1,\"duration\":400}}";

    private LocalServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CommonAppStart.start();
        server = new LocalServer().reply("/effect/shimmer.json", 200, "application/json",
                "{\"layers\":[" + SHIMMER + "]}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private InfEffectMPComponent createComponent() {
        // Each call makes a new component and replaces the activity's content with a new 200 by
        // 100 root that holds its view.
        InfEffectMPComponent component = (InfEffectMPComponent) ServiceLoader.loadServicesWithArgs(
                MPComponent.class, "infinite-effect", new MPContext(activity, null)).get(0);
        FrameLayout root = new FrameLayout(activity);
        root.addView(component.getView(), new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        return component;
    }

    private void listen(MachInfEffectView view) {
        view.addPlayStateListener((event, extras) -> events.add("a:" + event));
        view.addPlayStateListener((event, extras) -> events.add("b:" + event));
    }

    private void idleUntil(int size) throws InterruptedException {
        // Advances the looper 50 ms at a time with short real sleeps, for up to 300 rounds, until
        // the list reaches the given size.
        for (int n = 0; n < 300 && events.size() < size; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void anEffectFromItsUrlPlaysOnItsOwnWithTheListenersInOrder() throws Exception {
        InfEffectMPComponent component = createComponent();
        component.addEventListener("effectStart");
        // With autoPlay set, the effect starts once it is loaded, with no play call.
        component.updateAttribute("autoPlay", true);
        component.updateAttribute("effectUrl", server.url("/effect/shimmer.json"));
        shadowOf(Looper.getMainLooper()).idle();
        MachInfEffectView view = (MachInfEffectView) component.getView();
        // the component's own listener came first; these two follow it
        listen(view);
        // Four entries are expected: start and finished, each seen first by listener a and then by
        // b.
        idleUntil(4);
        assertTrue(view.getChildAt(0) instanceof ShimmerView);
        assertEquals(Arrays.asList("a:effect_start", "b:effect_start", "a:effect_finished", "b:effect_finished"),
                events);
        // A single request shows the DSL was fetched from the server only once.
        assertEquals(1, server.received.size());
        // another view of the same effect reads the cached DSL: no second request
        InfEffectMPComponent again = createComponent();
        again.updateAttribute("effectUrl", server.url("/effect/shimmer.json"));
        MachInfEffectView second = (MachInfEffectView) again.getView();
        // Waits until the second view holds a layer view, which shows it has read its DSL.
        for (int n = 0; n < 300 && second.getChildCount() == 0; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(second.getChildAt(0) instanceof ShimmerView);
        assertEquals(1, server.received.size());
    }

    @Test
    public void eachLayerGetsTheEngineOfItsTypeAndAnUnknownTypeFails() throws Exception {
        InfEffectMPComponent component = createComponent();
        // A scratch layer whose cover URL the LocalServer was given no reply for.
        String scratch = "{\"effectType\":1008,\"config\":{\"scratchUrl\":\"" + server.url("/cover.png")
                + "\",\"touchWidth\":30,\"clearPercent\":50}}";
        MachInfEffectView view = (MachInfEffectView) component.getView();
        listen(view);
        // Three layers are given: shimmer, scratch, and type 1999, for which no layer view is
        // added.
        component.updateAttribute("effectJson", "{\"layers\":[" + SHIMMER + "," + scratch
                + ",{\"effectType\":1999}]}");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the two known layers add views, so the failing third leaves the count at 2.
        assertEquals(2, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof ShimmerView);
        assertTrue(view.getChildAt(1) instanceof ScratchCardView);
        // Only the first two events are checked: the failure, seen by a and then b. Later events,
        // such as those from the scratch layer's load, go unchecked.
        assertEquals(Arrays.asList("a:effect_failed", "b:effect_failed"), events.subList(0, 2));
        // a release takes the layers' views down
        component.onDestroy();
        assertEquals(0, view.getChildCount());
    }
}
