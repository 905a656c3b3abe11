/*
 * Checks that the module loaded under the name "InfiniteModule" reaches views registered with
 * LinkManager by their ids. Events go only to the view under the given id. measureInWindow reports
 * a laid-out view's size divided by the screen density. Unregistering needs the owning view as
 * well as the id. The test shares LinkManager's singleton registry, so it unregisters its views at
 * the end, and a later lookup of "a" comes back null.
 */
package com.sankuai.waimai.irmo.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.common.CommonAppStart;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.irmo.mach.MPInfiniteModule;
import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.instance.MPContext;
import com.sankuai.waimai.machpro.module.MPModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The irmo app-start tests' own sandbox (instrumentedPackages sets it apart): the launch tasks run
// once in it.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.waimai.irmo.resource")
public class LinkTest {

    /** A linked effect view: it records the events that reach it. */
    private static final class Linked extends LinkView {
        /**
         * Each entry is the event name followed by the payload's toString, so a null payload shows
         * up as "stopnull".
         */
        final List<String> events = new ArrayList<>();
        final View view;

        Linked(View view) {
            this.view = view;
        }

        @Override
        public void dispatchEvent(String name, Map<String, Object> payload) {
            events.add(name + payload);
        }

        @Override
        public View getView() {
            return view;
        }
    }

    @Test
    public void moduleReachesTheLinkedViewsByTheirIds() {
        CommonAppStart.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View first = new View(activity);
        root.addView(first, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        // Measuring and laying out by hand gives first its 200 by 100 pixel size before
        // measureInWindow reads it.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 400);

        Linked a = new Linked(first);
        Linked b = new Linked(new View(activity));
        LinkManager.getInstance().registerLinkView("a", a);
        LinkManager.getInstance().registerLinkView("b", b);
        // get(0) takes the first service registered under that name, and the cast fails if that
        // service is some other module type.
        MPInfiniteModule module = (MPInfiniteModule) ServiceLoader.loadServicesWithArgs(
                MPModule.class, "InfiniteModule", new MPContext(activity, null)).get(0);

        MachMap payload = new MachMap();
        payload.put("step", 1);
        module.triggerEffectEvent("b", "play", payload);
        assertEquals("[play{step=1}]", b.events.toString());
        assertEquals(0, a.events.size());

        // The module reports sizes as pixels over density: at density 2 the 200-pixel width would
        // read 100 and the height 50.
        float density = activity.getResources().getDisplayMetrics().density;
        MachMap layout = module.measureInWindow("a");
        assertEquals(200 / density, (Float) layout.get("width"), 0.01f);
        assertEquals(100 / density, (Float) layout.get("height"), 0.01f);
        // a view outside any window and an unknown id give no layout
        assertNull(module.measureInWindow("b"));
        assertNull(module.measureInWindow("c"));

        // a stale view cannot unregister the newer one under its id
        Linked newer = new Linked(first);
        LinkManager.getInstance().registerLinkView("a", newer);
        LinkManager.getInstance().unregisterLinkView("a", a);
        // A null payload still reaches the view, and only newer receives it, so unregistering with
        // a did not remove newer.
        module.triggerEffectEvent("a", "stop", null);
        assertEquals("[stopnull]", newer.events.toString());
        // Both ids are cleared from the shared singleton, so findView on "a" returns null
        // afterwards.
        LinkManager.getInstance().unregisterLinkView("a", newer);
        LinkManager.getInstance().unregisterLinkView("b", b);
        assertNull(LinkManager.getInstance().findView("a"));
    }
}
