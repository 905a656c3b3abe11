/*
 * Loads posters into PosterShareFragment from a JDK HttpServer on a free loopback port, where
 * paths under /poster answer with a small PNG and all other paths get 404. show puts the URLs into
 * a PosterConfig and adds the fragment. It then waits until the server has counted as many
 * requests as there are URLs, or about five seconds, and drains the main looper so that the load
 * results are handled before the asserts. One test mixes good, missing and blank URLs; the other
 * has every load fail and checks the failure dialog.
 */
package com.sankuai.android.share.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sankuai.android.share.R;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

/** The poster panel loads its posters through the image loader from a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterShareFragmentTest {
    /**
     * The PNG bytes sent as the body of each poster that is found.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==");
    private HttpServer server;
    /**
     * Incremented on the server's threads while the test thread polls it, so an AtomicInteger
     * keeps the count exact.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private FragmentActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back; a backlog of 0 uses the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().startsWith("/poster");
            // A length of -1 tells HttpServer there is no body, which matches the 404 case where
            // nothing is written.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PNG.length : -1);
            // Closing the body stream ends the exchange, for the 404 as well.
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(PNG);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private PosterShareFragment show(String... urls) throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PosterConfig config = new PosterConfig();
        // The fragment takes its posters from posterImgList, in this order.
        config.setPosterImgList(Arrays.asList(urls));
        Bundle args = new Bundle();
        // The argument keys "posterConfig" and "baseBean" must match the keys the fragment reads.
        args.putParcelable("posterConfig", config);
        args.putParcelable("baseBean", new ShareBaseBean("Title", "https://a.example/p"));
        PosterShareFragment fragment = new PosterShareFragment();
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Up to 250 rounds of 20 ms, about five seconds, waiting for the server to count one
        // request per URL.
        for (int i = 0; i < 250 && requests.get() < urls.length; i++) {
            Thread.sleep(20);
        }
        // Twenty more rounds of idling and sleeping, about 0.4 s, let the load results post back
        // to the main thread.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return fragment;
    }

    @Test
    public void loadedPostersFillThePagerAndAFailedOneIsToldByToast() throws Exception {
        // Only the two /poster URLs load; the 404 and the blank entry are dropped, which leaves
        // two pages with the first one current.
        PosterShareFragment fragment = show(url("/poster/1.png"), url("/gone.png"), " ", url("/poster/2.png"));
        assertEquals(2, fragment.posterAdapter.getItemCount());
        assertNotNull(fragment.getCurrentBitmap());
        assertEquals(0, fragment.getCurrentIndex());
        // One indicator dot per loaded poster, two here, and the share row is shown.
        LinearLayout dots = fragment.rootView.findViewById(R.id.poster_indicator_container);
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(2, dots.getChildCount());
        assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.share_layout).getVisibility());
        // A partial failure is reported by this toast while the loaded posters stay on screen.
        assertEquals("部分海报加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPosterLoadedShowsTheFailureDialogWhoseExitLeaves() throws Exception {
        // Both paths lie outside /poster and get 404, so no adapter is made.
        PosterShareFragment fragment = show(url("/gone/1.png"), url("/gone/2.png"));
        assertEquals(null, fragment.posterAdapter);
        // The failure dialog is a PermissionDialogFragment tagged "posterLoadFail" on the platform
        // fragment manager, not on the support one.
        PermissionDialogFragment dialog = (PermissionDialogFragment) activity.getFragmentManager().findFragmentByTag("posterLoadFail");
        TextView exit = dialog.getView().findViewById(R.id.notOpenView);
        assertEquals("退出", exit.getText().toString());
        // The exit button finishes the host activity and removes the dialog.
        exit.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(!dialog.isAdded());
    }
}
