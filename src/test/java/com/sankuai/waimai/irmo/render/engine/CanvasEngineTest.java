package com.sankuai.waimai.irmo.render.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.meituan.android.mtc.view.TextureCanvasView;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.waimai.irmo.canvas.mach.CanvasView;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.JsEventSender;
import com.sankuai.waimai.irmo.render.RenderHost;
import com.sankuai.waimai.irmo.render.bean.layers.CanvasLayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// A sandbox of its own (instrumentedPackages sets it apart): the canvas runtime keeps the first
// app context it is given, once per process.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.meituan.android.mtc.view")
public class CanvasEngineTest {

    @Test
    public void aCanvasLayerBuildsItsCanvasAndReportsTheMissingBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextSingleton.bindInstance(app);
        // what the canvas SDK's start leaves (MTCInitManager.initialize keeps the app context)
        com.meituan.android.mtc.AppContextHolder.getInstance().setContext(app);
        final List<Object> events = new ArrayList<>();
        CanvasEngine engine = new CanvasEngine((event, extras) -> {
            events.add(event);
            events.add(extras.get("error_code"));
            events.add(extras.get("_error_msg"));
        }, null, new EngineStartCallback());
        final EngineStartCallback attrs = new EngineStartCallback();
        attrs.scene = "{\"effect_bundle_name\":\"inf-game-absent\"}";
        engine.setHost(new RenderHost() {
            @Override
            public JsEventSender getEventSender() {
                return null;
            }

            @Override
            public EngineStartCallback getConfig() {
                return attrs;
            }
        });
        LayerConfig layer = new LayerConfig();
        layer.effectType = 2;
        layer.config = new CanvasLayerConfig();
        engine.bindLayer(layer, null);

        // the root holds the canvas view, which holds the runtime's canvas
        CanvasView canvas = (CanvasView) ((ViewGroup) engine.getViews().get(0)).getChildAt(0);
        assertTrue(canvas.getChildAt(0) instanceof TextureCanvasView);

        // the bundle named by the scene is not in the bundle store: the load fails at its bundle stage
        for (int n = 0; n < 300 && events.isEmpty(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, events.size());
        assertEquals("effect_failed", events.get(0).toString());
        assertEquals(-2002, events.get(1));
        assertTrue(String.valueOf(events.get(2)), String.valueOf(events.get(2)).startsWith("loadData [bundle] error"));
    }
}
