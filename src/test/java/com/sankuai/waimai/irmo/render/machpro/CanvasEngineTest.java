package com.sankuai.waimai.irmo.render.machpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.sharkpush.SharkPush;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.mtc.view.TextureCanvasView;
import com.meituan.met.mercury.standin.DeliveryServer;
import com.sankuai.meituan.abtestv2.ABTestManager;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.irmo.canvas.container.CanvasContainerBase;
import com.sankuai.waimai.irmo.canvas.instance.CanvasInstance;
import com.sankuai.waimai.irmo.canvas.mach.CanvasView;
import com.sankuai.waimai.mach.MachAppStart;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.mach.utils.HashUtils;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.instance.MPContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * From the app's start: a canvas effect layer in the registry's "infinite-effect" component
 * loads its bundle (from the bundle store) and starts the canvas SDK (its base library from the
 * local delivery server; it fails at the runtime's native library, which this build has not). The canvas retry experiment is on ("A"), so the SDK step does not hold
 * the load back and a lost canvas is rebuilt after the SDK starts again. Its own sandbox
 * (instrumentedPackages sets it apart): the canvas runtime starts once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.mtc.view")
public class CanvasEngineTest {

    private final DeliveryServer delivery;
    private final AtomicInteger effectDownloads = new AtomicInteger();
    private final List<Object> events = new ArrayList<>();
    private CanvasView canvas;
    private InfEffectMPComponent component;

    public CanvasEngineTest() throws Exception {
        delivery = new DeliveryServer();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        delivery.close();
    }

    /** Starts the app with the runtime's base library published, and shows an effect of the bundle. */
    private void show(String bundleName) throws Exception {
        System.setProperty(ServerSetting.PROPERTY, delivery.url(""));
        delivery.publish("mtc", "mtcbundle", "1.0.0", "mtcbundle.zip", zip("mtcbundle/mtc_base.json",
                "{\"publishVersion\":\"1.0.0\",\"fileSize\":13}", "mtcbundle/mtc_base_1.0.0.js", "var base = 1;"));
        byte[] effect = zip("meta.json", "{\"md5\":{\"bundle.qbc\":\"" + HashUtils.md5Bytes("game()".getBytes(StandardCharsets.UTF_8))
                + "\",\"bundle.css.json\":\"" + HashUtils.md5Text("{}") + "\"},\"quickjsVersion\":\"2021-03-27\"}",
                "bundle.css.json", "{}", "bundle.qbc", "game()");
        delivery.route("/inf-game.zip", (path, query) -> {
            effectDownloads.incrementAndGet();
            return new LocalHttpServer.Response(200, "application/zip", effect);
        });
        Application app = MachAppStart.start("inf-game");
        // the local A/B server's answer puts this device in the retry experiment's group "A"; the
        // push server's message, which this build does not hold, has the app's A/B manager fetch it
        delivery.route("/abtest/strategies", (path, query) -> new LocalHttpServer.Response(200, "application/json",
                ("{\"body\":{\"tasks\":[{\"testKey\":\"inf_canvas_android_retry_ab\",\"strategyKey\":\"A\","
                        + "\"strategyInfo\":\"i\"}]}}").getBytes(StandardCharsets.UTF_8)));
        ABTestManager manager = ABTestManager.getInstance(app);
        for (int n = 0; n < 200 && !"A".equals(manager.getStrategyKey("inf_canvas_android_retry_ab")); n++) {
            SharkPush.deliver("abtest", "req-1".getBytes(StandardCharsets.UTF_8));
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the bundle config as the config service hands it out
        MachBundleManager.getInstance().getConfig().saveBundleConfigRecord("{\"bundles\":[{\"name\":\"inf-game\","
                + "\"mach_id\":\"mach_pro_inf-game\",\"version\":\"1\",\"url\":\"" + delivery.url("/inf-game.zip")
                + "\",\"tags\":\"lazy-download\"}]}");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        component = (InfEffectMPComponent) ServiceLoader.loadServicesWithArgs(
                MPComponent.class, "infinite-effect", new MPContext(activity, null)).get(0);
        FrameLayout root = new FrameLayout(activity);
        root.addView(component.getView(), new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        MachInfEffectView view = (MachInfEffectView) component.getView();
        view.addPlayStateListener((event, extras) -> {
            events.add(event.toString());
            events.add(extras.get("error_code"));
            events.add(extras.get("_error_msg"));
        });
        component.updateAttribute("scene", "{\"effect_bundle_name\":\"" + bundleName + "\"}");
        component.updateAttribute("effectJson", "{\"layers\":[{\"effectType\":1001}]}");
        shadowOf(Looper.getMainLooper()).idle();
        // the effect view holds the canvas engine's root, which holds the canvas view and the runtime's canvas
        canvas = (CanvasView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertTrue(canvas.getChildAt(0) instanceof TextureCanvasView);
    }

    private void await(int count) throws Exception {
        for (int n = 0; n < 500 && events.size() < count; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aServedEffectLoadsAndALostCanvasWaitsForTheSdkToStartAgain() throws Exception {
        show("inf-game");
        for (int n = 0; n < 500 && effectDownloads.get() == 0; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, effectDownloads.get());
        await(3);
        assertEquals("[]", events.toString());

        // The window hands the canvas its surface: the runtime finds no native engine in this
        // build (its library is not delivered), the canvas is lost, and its rebuild waits for the
        // SDK's restart, which fails at the same library.
        TextureCanvasView texture = (TextureCanvasView) canvas.getChildAt(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 200, 100);
        await(3);
        assertEquals("[effect_failed, 55, retry create onError so]", events.toString());
    }

    /** The script's canvas is not created in this build, so its events wait in the instance's queue. */
    private String lastQueuedEvent() throws Exception {
        Field instance = CanvasContainerBase.class.getDeclaredField("canvasInstance");
        instance.setAccessible(true);
        Field queue = CanvasInstance.class.getDeclaredField("pendingEvents");
        queue.setAccessible(true);
        List<Object> names = new ArrayList<>(((Map<?, ?>) queue.get(instance.get(canvas.getRenderDelegate()))).keySet());
        return String.valueOf(names.get(names.size() - 1));
    }

    /** A sandbox of its own (the extra package sets it apart), so the runtime's start above stays the first. */
    @Test
    @Config(instrumentedPackages = "com.sankuai.waimai.irmo.canvas.instance")
    public void theHostsPlayPauseResumeAndCancelReachTheScript() throws Exception {
        show("inf-game");
        component.play();
        assertEquals("start", lastQueuedEvent());
        component.pause();
        assertEquals("pause", lastQueuedEvent());
        component.resume();
        assertEquals("resume", lastQueuedEvent());
        component.cancel();
        assertEquals("stop", lastQueuedEvent());
    }

    @Test
    public void aMissingBundleFailsTheEffect() throws Exception {
        show("inf-game-absent");
        await(3);
        assertEquals(3, events.size());
        assertEquals("effect_failed", events.get(0));
        assertEquals(-2002, events.get(1));
        assertTrue(String.valueOf(events.get(2)), String.valueOf(events.get(2)).startsWith("loadData [bundle] error: "));
        assertEquals(0, effectDownloads.get());
    }

    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }
}
