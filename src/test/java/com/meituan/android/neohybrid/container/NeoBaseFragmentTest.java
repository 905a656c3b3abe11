/*
 * A NeoBaseFragment subclass is attached to a Robolectric activity, and the test checks what its
 * configure callback sets up. The test expects the callback's url to load in the fragment's web
 * view and its scene to come back as the config's tag. It also expects a visibility callback
 * marked as coming from creation, and a tunnel entry keyed by the fragment's tunnel id that is
 * gone once the activity is destroyed.
 */
package com.meituan.android.neohybrid.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.neo.tunnel.NeoTunnel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NeoBaseFragmentTest {

    /**
     * configure sets the scene and url and stores a one-entry map {"k": "v"} in the tunnel under
     * this fragment's own id, so the test can later look it up by that id.
     */
    public static class PageFragment extends NeoBaseFragment {
        /**
         * Latches to true the first time a visibility callback is both visible and marked
         * invokeOnCreate; the |= below keeps it true even if a later hidden call arrives.
         */
        boolean visibleOnCreate;

        @Override
        public boolean configure(NeoConfig config) {
            config.setScene("test_scene");
            config.setUrl("file:///android_asset/neo_test.html");
            NeoTunnel.getInstance().put(getTunnelId(), Collections.<String, Object>singletonMap("k", "v"));
            return false;
        }

        @Override
        public void onVisibilityChanged(android.view.View view, boolean isVisibleToUser, boolean invokeOnCreate) {
            visibleOnCreate |= isVisibleToUser && invokeOnCreate;
        }
    }

    @Test
    public void configuredPageLoadsInTheWebViewAndItsTunnelDataLastsAsLongAsTheFragment() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PageFragment fragment = new PageFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The id is read while the fragment is alive, so the same key can be checked again after
        // teardown.
        String tunnelId = fragment.getTunnelId();

        WebView webView = fragment.getWebView();
        assertEquals("file:///android_asset/neo_test.html", shadowOf(webView).getLastLoadedUrl());
        // The scene given to setScene is expected back through getTag.
        assertEquals("test_scene", fragment.getConfig().getTag());
        assertTrue(fragment.visibleOnCreate);
        assertEquals("v", NeoTunnel.getInstance().get(tunnelId).get("k"));

        // Driving the activity through pause, stop and destroy takes the fragment through its
        // teardown, after which no tunnel data may remain under its id.
        controller.pause().stop().destroy();
        assertNull(NeoTunnel.getInstance().get(tunnelId));
    }
}
