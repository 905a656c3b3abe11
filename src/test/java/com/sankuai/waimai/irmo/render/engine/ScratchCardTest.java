/*
 * Drives the scratch-card engine that the EngineFactory registered under "1008" creates, against a
 * local JDK HttpServer that serves one 8 by 4 PNG at /cover.png and /mask.png. start() binds a
 * ScratchLayerConfig layer, dispatches action 1 and waits for its single result callback. stroke()
 * then sends horizontal swipes to the card view. The tests expect the mask to hide and
 * effect_start to fire after the first swipe, effect_finished once enough is cleared, and a failed
 * start when the cover URL is empty or not served.
 */
package com.sankuai.waimai.irmo.render.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.common.CommonAppStart;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.waimai.irmo.render.EffectRenderer;
import com.sankuai.waimai.irmo.render.EngineStartCallback;
import com.sankuai.waimai.irmo.render.bean.layers.LayerConfig;
import com.sankuai.waimai.irmo.render.bean.layers.ScratchLayerConfig;
import com.sankuai.waimai.irmo.render.engine.factory.EngineFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

// The irmo app-start tests' own sandbox (instrumentedPackages sets it apart): the launch tasks run
// once in it.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.waimai.irmo.resource")
public class ScratchCardTest {
    private HttpServer server;
    private String base;
    /**
     * Each entry pairs the event with the extras' effect_type, as added by the listener handed to
     * the engine.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Holds the success flag of each dispatched action, and start() asserts that exactly one
     * arrives.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        CommonAppStart.start();
        BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system choose a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Both paths serve the same bytes, and any other path, such as /missing.png, gets the
        // HttpServer's default 404.
        for (String path : new String[] {"/cover.png", "/mask.png"}) {
            server.createContext(path, exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private RenderEngine start(String cover, String mask) throws InterruptedException {
        EngineFactory factory = ServiceLoader.loadServices(EngineFactory.class, "1008").get(0);
        EffectRenderer listener = (event, extras) -> events.add(Arrays.asList(event, extras.get("effect_type")));
        RenderEngine engine = factory.create(listener, null, new EngineStartCallback());
        ScratchLayerConfig config = new ScratchLayerConfig();
        config.scratchUrl = cover;
        config.maskUrl = mask;
        config.touchWidth = 30;
        config.clearPercent = 50;
        config.animDuration = 0.2f;
        LayerConfig layer = new LayerConfig();
        layer.effectType = 1008;
        layer.config = config;
        engine.bindLayer(layer, null);
        engine.dispatchAction(1, (l, success) -> results.add(success));
        // Waits up to 500 rounds of looper idle plus a 10 ms sleep for the images to load and the
        // result callback to post.
        for (int n = 0; n < 500 && results.isEmpty(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        return engine;
    }

    private static void stroke(View view, float y) {
        // All three events share the down time t, and the move and up follow 10 and 20 ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        // Moving from x 0 to 200 crosses the full 200-pixel width that the test lays the card out
        // at.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, y, 0));
        // Advances the looper clock by 300 ms so that work and animations posted by the stroke run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    @Test
    public void scratchingPastTheClearShareRevealsTheCard() throws Exception {
        RenderEngine engine = start(base + "/cover.png", base + "/mask.png");
        assertEquals(Arrays.asList(true), results);
        // The engine's view list holds the card at index 0 and the mask at index 1.
        View card = engine.getViews().get(0);
        View mask = engine.getViews().get(1);
        // The card needs a real size before it gets touches, since the swipes are given in its
        // pixel coordinates.
        card.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 200, 100);
        // one stroke clears under half: the mask goes and the effect starts, nothing more
        stroke(card, 50);
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(Arrays.asList(Arrays.asList(EffectRenderer.EffectEvent.effect_start, 1008)), events);
        // Strokes at y 20 and 80 add to the one at 50. The test expects only the three together to
        // pass clearPercent 50 and bring effect_finished.
        stroke(card, 20);
        stroke(card, 80);
        assertEquals(Arrays.asList(Arrays.asList(EffectRenderer.EffectEvent.effect_start, 1008),
                Arrays.asList(EffectRenderer.EffectEvent.effect_finished, 1008)), events);
        // the revealed card takes no more touches
        assertTrue(!card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void aMissingOrUnloadableCoverFailsTheStart() throws Exception {
        // An empty cover URL fails the start, and the engine builds no views.
        RenderEngine noCover = start("", base + "/mask.png");
        assertEquals(Arrays.asList(false), results);
        assertTrue(noCover.getViews().isEmpty());
        // Clearing results lets the second start's single callback be asserted on its own.
        results.clear();
        // A cover the server answers with 404 also fails the start, but here the engine's views
        // exist and the first one is hidden.
        RenderEngine badCover = start(base + "/missing.png", null);
        assertEquals(Arrays.asList(false), results);
        assertEquals(View.GONE, badCover.getViews().get(0).getVisibility());
    }
}
