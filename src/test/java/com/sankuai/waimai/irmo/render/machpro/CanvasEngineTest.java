package com.sankuai.waimai.irmo.render.machpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.mtc.view.TextureCanvasView;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.irmo.canvas.mach.CanvasView;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.instance.MPContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// A sandbox of its own (instrumentedPackages sets it apart): the canvas runtime keeps the first
// app context it is given, once per process.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.mtc.view")
public class CanvasEngineTest {

    @Test
    public void aCanvasLayerBuildsItsCanvasAndReportsTheMissingBundle() throws Exception {
        Application app = CommonAppStart.start();
        // what the canvas SDK's start leaves (MTCInitManager.initialize keeps the app context)
        com.meituan.android.mtc.AppContextHolder.getInstance().setContext(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfEffectMPComponent component = (InfEffectMPComponent) ServiceLoader.loadServicesWithArgs(
                MPComponent.class, "infinite-effect", new MPContext(activity, null)).get(0);
        FrameLayout root = new FrameLayout(activity);
        root.addView(component.getView(), new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        MachInfEffectView view = (MachInfEffectView) component.getView();
        final List<Object> events = new ArrayList<>();
        view.addPlayStateListener((event, extras) -> {
            events.add(event);
            events.add(extras.get("error_code"));
            events.add(extras.get("_error_msg"));
        });
        component.updateAttribute("scene", "{\"effect_bundle_name\":\"inf-game-absent\"}");
        component.updateAttribute("effectJson", "{\"layers\":[{\"effectType\":1001}]}");
        shadowOf(Looper.getMainLooper()).idle();

        // the effect view holds the canvas engine's root, which holds the canvas view and the runtime's canvas
        CanvasView canvas = (CanvasView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertTrue(canvas.getChildAt(0) instanceof TextureCanvasView);

        // the bundle named by the scene is not in the bundle store, and the canvas runtime's base
        // library is not on the local delivery server: the load fails at whichever stage ends first
        for (int n = 0; n < 300 && events.isEmpty(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, events.size());
        assertEquals("effect_failed", events.get(0).toString());
        assertTrue(String.valueOf(events.get(1)), events.get(1).equals(-2002) || events.get(1).equals(-2006));
        assertTrue(String.valueOf(events.get(2)), String.valueOf(events.get(2)).startsWith("loadData ["));
    }
}
