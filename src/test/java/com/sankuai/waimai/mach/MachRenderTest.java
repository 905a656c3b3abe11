/*
 * setUp starts the app with the "shop" pre-download, serves a zipped bundle over a local HTTP
 * server, and records a bundle config whose URL points at it. It then builds an activity, a Mach
 * whose JsEngine records dispatched events into calls, and a 300 by 200 container. Each test calls
 * render, which loads the bundle through BundleLoadTest.load and binds a shop map into the
 * template. Assertions reach rendered nodes by their index in the root's children, and tearDown
 * stops the server.
 */
package com.sankuai.waimai.mach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sankuai.waimai.irmo.canvas.mach.CanvasView;
import com.sankuai.waimai.irmo.canvas.mach.MachCanvasComponent;
import com.sankuai.waimai.mach.component.base.BaseComponent;
import com.sankuai.waimai.mach.component.countdown.CountDownComponent;
import com.sankuai.waimai.mach.component.scroller.ScrollerComponent;
import com.sankuai.waimai.mach.component.swiper.SwiperComponent;
import com.sankuai.waimai.mach.expose.ExposeListener;
import com.sankuai.waimai.mach.jsv8.JsEngine;
import com.sankuai.waimai.mach.lifecycle.LifecycleDispatcher;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.mach.manager_new.BundleLoadTest;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.mach.node.LayoutNode;
import com.sankuai.waimai.mach.utils.HashUtils;
import com.sankuai.waimai.mach.widget.MachFrameLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * From the app's start: a template bundle loaded by name from the local delivery
 * server through the bundle manager renders with its data bound into a MachFrameLayout; clicks
 * and exposure reach their listeners; the count-down ticks and ends; the canvas tag's node shows a
 * CanvasView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = MachAppStart.SANDBOX)
public class MachRenderTest {

    /**
     * Card padding 10 and white background, title red at size 20; the title's x of 10 and the 280
     * px width of the second child both follow from this padding.
     */
    private static final String CSS = "{\"card\":{\"padding\":10,\"background-color\":\"#ffffff\"},"
            + "\"title\":{\"color\":\"#ff0000\",\"font-size\":20}}";
    /**
     * Root children by index: 0 title text, 1 clickable top report view, 2 scroller, 3 swiper, 4
     * indicator, 5 countdown, 6 a 300 px spacer, 7 bottom report view, 8 canvas; the child(i)
     * calls below depend on this order.
     */
    private static final String TEMPLATE = "{\"tag\":\"view\",\"class\":\"card\",\"children\":["
            + "{\"tag\":\"text\",\"class\":\"title\",\"text\":\"{{shop.name}} ({{shop.score}})\"},"
            + "{\"tag\":\"view\",\"style\":{\"height\":40},\"click\":\"shop://{{shop.id}}\",\"@click\":[\"onTap\",\"{{shop.id}}\"],"
            + "\"view-lx-report\":{\"bid\":\"b_top\"},\"@view-lx-report\":\"onSeen\"},"
            + "{\"tag\":\"scroller\",\"style\":{\"height\":30}},{\"tag\":\"swiper\",\"style\":{\"height\":30}},"
            + "{\"tag\":\"indicator\",\"style\":{\"height\":5}},"
            + "{\"tag\":\"countdown\",\"time\":\"{{shop.left}}\",\"@end\":\"onEnd\",\"style\":{\"height\":20}},"
            + "{\"tag\":\"view\",\"style\":{\"height\":300}},"
            + "{\"tag\":\"view\",\"style\":{\"height\":40},\"view-lx-report\":{\"bid\":\"b_bottom\"}},"
            + "{\"tag\":\"infinite-canvas\",\"style\":{\"height\":50}}]}";

    /**
     * Each dispatched JS event as method name followed by the string form of its args, for example
     * "onTap[42]".
     */
    private final List<String> calls = new ArrayList<>();
    private HttpServer server;
    private Mach mach;
    private MachFrameLayout container;
    private LayoutNode root;
    private ActivityController<Activity> page;

    @Before
    public void setUp() throws Exception {
        MachAppStart.start("shop");
        // Port 0 picks a free port, which is read back when the config URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final byte[] body = zip();
        server.createContext("/shop.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // The lazy-download tag and the local URL make the bundle manager fetch shop.zip from this
        // server on the first load.
        MachBundleManager.getInstance().getConfig().saveBundleConfigRecord("{\"bundles\":[{\"name\":\"shop\","
                + "\"mach_id\":\"shop\",\"version\":\"1\",\"url\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "/shop.zip\",\"tags\":\"lazy-download\"}]}");
        page = Robolectric.buildActivity(Activity.class).setup();
        mach = new Mach(page.get(), "waimai");
        mach.setJsEngine(new JsEngine() {
            @Override
            public void dispatchEvent(String method, Map<String, Object> event) {
                calls.add(method + event.get("args"));
            }

            @Override
            public void onCreate() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void pause() {
            }
        });
        // 300 wide and 200 high: the 200 px height is the window the exposure checks measure
        // against.
        container = new MachFrameLayout(page.get());
        container.layout(0, 0, 300, 200);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] zip() throws Exception {
        byte[] qbc = "compiled-bytecode".getBytes(StandardCharsets.UTF_8);
        // The md5 values in meta.json are computed from the same bytes written into the zip, so
        // the qbc and css entries match their listed sums.
        String meta = "{\"md5\":{\"bundle.qbc\":\"" + HashUtils.md5Bytes(qbc) + "\",\"bundle.css.json\":\""
                + HashUtils.md5Text(CSS) + "\"},\"quickjsVersion\":\"2021-03-27\"}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] entry : new String[][] {{"meta.json", meta}, {"bundle.css.json", CSS}, {"template.json", TEMPLATE}}) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
            }
            zip.putNextEntry(new ZipEntry("bundle.qbc"));
            zip.write(qbc);
        }
        return bytes.toByteArray();
    }

    /** Loads the bundle by name through the bundle manager and renders it with the shop's data. */
    private void render(long left) throws Exception {
        // A failed load yields a CacheException here, and the cast below then fails the test.
        Object out = BundleLoadTest.load("shop", false);
        Map<String, Object> shop = new HashMap<>();
        shop.put("id", "42");
        shop.put("name", "Noodle House");
        shop.put("score", 4.5);
        shop.put("left", left);
        // The template's {{shop.*}} expressions read this map; with name and score set, the title
        // reads "Noodle House (4.5)".
        root = mach.render(container, (CachedBundle) out, Collections.singletonMap("shop", shop));
    }

    private LayoutNode child(int index) {
        return (LayoutNode) root.getChildren().get(index);
    }

    @Test
    public void templateRendersWithDataAndReportsClicksAndExposure() throws Exception {
        final List<String> clicks = new ArrayList<>();
        // Returning true from onClick marks the click as handled.
        mach.setClickListener(new Clickable() {
            @Override
            public boolean onClick() {
                clicks.add("clicked");
                return true;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
        final List<Object> reported = new ArrayList<>();
        // Appearance is ignored; reports add the node and disappearance adds "gone", so the list
        // shows the order of events.
        mach.addExposeListener(new ExposeListener() {
            @Override
            public void onExposeReport(@NonNull LayoutNode node, Marker marker) {
                reported.add(node);
            }

            @Override
            public void onViewAppear(@NonNull LayoutNode node) {
            }

            @Override
            public void onViewDisappear(LayoutNode node) {
                reported.add("gone");
            }
        });
        // 3000 ms left, which the countdown shows as "3".
        render(3000);

        View card = container.getChildAt(0);
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) card.getBackground()).getColor());
        // Index 0 is the text node; its host view is the TextView holding the bound title.
        TextView title = (TextView) child(0).getHostView();
        assertEquals("Noodle House (4.5)", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(10f, child(0).getYogaNode().getLayoutX(), 0f);
        assertTrue(child(0).getHeight() > 0);
        // The stand-in's column layout: each child below the one before, inside the padding.
        assertEquals(10f + child(0).getHeight(), child(1).getYogaNode().getLayoutY(), 0.5f);
        // The container's 300 px less 10 px padding on each side gives 280.
        assertEquals(280, child(1).getHostView().getLayoutParams().width);
        assertTrue(child(2).getComponent() instanceof ScrollerComponent);
        assertTrue(child(3).getComponent() instanceof SwiperComponent);
        assertTrue(child(5).getComponent() instanceof CountDownComponent);

        // One click both reaches the Clickable listener and dispatches the @click handler with the
        // bound shop id as its argument.
        assertTrue(child(1).getHostView().performClick());
        assertEquals(Collections.singletonList("clicked"), clicks);
        assertEquals("onTap[42]", calls.get(0));

        // Only the report node inside the container's 200 px is exposed, once.
        mach.checkExpose();
        // A second check must not report the same node again.
        mach.checkExpose();
        assertEquals(Collections.singletonList(child(1)), reported);
        assertEquals(Arrays.asList("onTap[42]", "onSeen[]"), calls);
        // The bottom report node sits below the 300 px spacer, beyond the first 200 px; scrolling
        // by 400 brings it into view and moves the top node out, giving "gone" then child(7).
        container.scrollTo(0, 400);
        mach.checkExpose();
        assertEquals(Arrays.asList(child(1), "gone", child(7)), reported);
    }

    @Test
    public void canvasNodeShowsACanvasViewThatStopsOnUnbind() throws Exception {
        render(3000);
        // Index 8 is the infinite-canvas node.
        BaseComponent canvas = child(8).getComponent();
        assertTrue(canvas instanceof MachCanvasComponent);
        assertTrue(child(8).getHostView() instanceof CanvasView);
        // the swiper declares only View: a MachFrameLayout is one, so it keeps getting that
        assertEquals(MachFrameLayout.class, child(3).getHostView().getClass());
        // Unbinding releases the component's view, so getView returns null.
        canvas.onUnbind();
        assertNull(canvas.getView());
    }

    private TextView countDown() {
        // Idles the main looper first so the countdown's posted work runs before its host's first
        // child, the TextView, is read.
        ShadowLooper.idleMainLooper();
        return (TextView) ((android.view.ViewGroup) child(5).getHostView()).getChildAt(0);
    }

    @Test
    public void countDownTicksAndEnds() throws Exception {
        render(3000);
        TextView left = countDown();
        assertEquals("3", left.getText().toString());
        // One second later the display drops from 3 to 2, and @end has not fired yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", left.getText().toString());
        assertTrue(calls.isEmpty());
        // Four seconds in total pass the 3000 ms, so the display stops at 0 and onEnd is
        // dispatched once with no arguments.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("0", left.getText().toString());
        assertEquals(Collections.singletonList("onEnd[]"), calls);
    }

    @Test
    public void countDownStopsWhenItsPageCloses() throws Exception {
        // The dispatcher hooks into the Application once a process; the shared sandbox gives each
        // test a new Application, so this test's one is hooked here.
        page.get().getApplication().registerActivityLifecycleCallbacks(LifecycleDispatcher.getInstance());
        render(3000);
        TextView left = countDown();
        // The page is closed before any tick; five seconds later the display still reads "3" and
        // no onEnd was sent, so the countdown stopped with the page.
        page.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("3", left.getText().toString());
        assertTrue(calls.isEmpty());
    }
}
