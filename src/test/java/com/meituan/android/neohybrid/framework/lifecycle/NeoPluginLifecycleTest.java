/*
 * Three Robolectric tests build a hybrid page and watch its plugins' effects from outside. One
 * builds a NeoContainer from a Bundle of url, scene and plugin_config JSON; the other two use a
 * host ViewLifecycle or launch a NeoActivity through NeoBrowserBuilder. The effects show up in the
 * container's state map, the kernel view's background, the host's show and hide callbacks, and the
 * loading dialog. Each test names the host application in the app info before building an
 * activity. The network test points the "acatx.server" property at a LocalServer and clears it in
 * finally so no later test inherits that host.
 */
package com.meituan.android.neohybrid.framework.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.container.NeoActivity;
import com.meituan.android.neohybrid.framework.builder.NeoBrowserBuilder;

import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.kernel.webview.NeoBridgeWebViewJsHandler;
import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycleAdapter;
import com.sankuai.meituan.retrofit2.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The page's plugins follow the container's stages: the nsf plugin sends its request as the page
 * starts loading, the ui plugin applies its config once the page's view is in place, and the
 * statistic plugin keeps the foreground flag as the host resumes and pauses. The loading plugin
 * covers the page while it loads, and a page that outlasts its loading time is closed.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (instrumentedPackages sets it apart): starting the hybrid runtime starts
// Recce once per process with the host's app info, which the Recce tests set themselves.
@Config(application = Application.class, instrumentedPackages = "com.meituan.android.neohybrid")
public class NeoPluginLifecycleTest {

    /**
     * Depth-first search of the view tree that returns the first WebView met in pre-order, or null
     * when the tree holds none; the page's web view sits nested inside the container.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pluginsRunAtTheContainersStages() throws Exception {
        // The server answers the prefetch path with a fixed order body; try-with-resources closes
        // it when the test ends, pass or fail.
        try (LocalServer server = new LocalServer().reply("/cashier/prefetch", 200, "application/json", "{\"order\":\"42\"}")) {
            System.setProperty("acatx.server", server.url(""));
            RuntimeEnvironment.getApplication().getApplicationInfo().name = "com.sankuai.meituan.MeituanApplication";
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Bundle args = new Bundle();
            args.putString("url", "https://pay.example/neo/cashier.html");
            args.putString("neo_scene", "cashier");
            // Each array entry names one plugin plus its own keys: nsf gets the path to prefetch,
            // ui gets transparent true, statistic gets no options.
            args.putString("plugin_config", "[{\"plugin_name\":\"nsf\",\"nsf\":\"/cashier/prefetch\"},"
                    + "{\"plugin_name\":\"statistic\"},{\"plugin_name\":\"ui\",\"transparent\":true}]");

            NeoContainer container = NeoContainer.create(activity, args);
            // The state is taken before the container is attached so polling can start as soon as
            // it is on screen.
            ContainerHost state = (ContainerHost) container.getContainerContext().getContainerState();
            activity.setContentView(container);
            // Polls at most 100 times with 50 ms sleeps, about 5 s, idling the main looper each
            // round so main-thread work runs. It stops once the key built from
            // "nsf_response_data_" plus the path, here "nsf_response_data_/cashier/prefetch",
            // holds a value.
            for (int i = 0; i < 100 && state.get("nsf_response_data_/cashier/prefetch") == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The recorded request line doubles as the failure message, so a wrong method or path
            // shows in the report.
            assertTrue(server.received.get(0), server.received.get(0).startsWith("POST /cashier/prefetch"));
            // Child 0 is the kernel view; unlike the bridge call in the container test, here the
            // ui plugin's own config turns it transparent with no page call at all.
            View kernelView = container.getChildAt(0);
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) kernelView.getBackground()).getColor());

            // The page's nsf bridge call answers at once with the prefetched data.
            WebView webView = findWebView(container);
            assertNotNull(webView);
            // A fresh handler on the same context and web view; call is synchronous and returns
            // the bridge's JSON answer directly.
            String answer = new NeoBridgeWebViewJsHandler((NeoContextImpl) container.getContainerContext(), webView)
                    .call("nsf", "{}", "{\"nsf_path\":\"/cashier/prefetch\"}");
            assertTrue(answer, answer.contains("\"code\":200") && answer.contains("\"order\":\"42\""));

            // resume must come first: it sets is_foreground to TRUE, and the pause that follows
            // flips it to FALSE.
            container.resume();
            assertEquals(Boolean.TRUE, state.getValue("is_foreground"));
            container.getNeoCompat().onPause();
            assertEquals(Boolean.FALSE, state.getValue("is_foreground"));
        } finally {
            System.clearProperty("acatx.server");
        }
    }

    @Test
    public void theHostsViewLifecycleHearsTheContainerShownAndHidden() {
        RuntimeEnvironment.getApplication().getApplicationInfo().name = "com.sankuai.meituan.MeituanApplication";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", "https://pay.example/neo/cashier.html");
        NeoContainer container = NeoContainer.create(activity, args);
        List<String> heard = new ArrayList<>();
        // The adapter lets the test override only the two callbacks it records; every other
        // lifecycle stage is left to the adapter.
        ViewLifecycle hostLifecycle = new ViewLifecycleAdapter() {
            @Override
            public void onShow(ContainerContext context) {
                heard.add("show");
            }

            @Override
            public void onHide(ContainerContext context) {
                heard.add("hide");
            }
        };
        // The host's lifecycle is handed in through the adapter result before resume, so the
        // container's show and hide reach it.
        container.getContainerContext().getContainerAdapter().setAdapterResult(new ContainerAdapter.AdapterResult() {
            @Override
            public ViewLifecycle getViewLifecycle() {
                return hostLifecycle;
            }
        });

        container.resume();
        container.getNeoCompat().onPause();
        // Exactly one show then one hide, in that order; a repeated or missing callback changes
        // the list.
        assertEquals(Arrays.asList("show", "hide"), heard);
    }

    @Test
    public void loadingCoversThePageAndATimedOutPageCloses() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().name = "com.sankuai.meituan.MeituanApplication";
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JsonObject loading = new JsonObject();
        loading.addProperty("loading_text", "Paying");
        // The loading time in milliseconds, 60000 here; the 61 s idle below is chosen to pass it.
        loading.addProperty("loading_duration", 60000);
        loading.addProperty("loading_timeout_action", "hidden");
        new NeoBrowserBuilder("https://pay.example/neo/slow.html").addPlugin("loading", loading).launch(caller);
        // Robolectric records the launch instead of starting it, so the intent is replayed into
        // NeoActivity by hand.
        Intent intent = shadowOf(caller).getNextStartedActivity();

        NeoActivity page = Robolectric.buildActivity(NeoActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Right after setup the loading dialog is up and the web view is not yet shown.
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(!findWebView(page.getWindow().getDecorView()).isShown());

        // The page never finishes loading: at the loading time the dialog goes and the page closes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // After 61 s of simulated time the dialog must be dismissed and the activity finishing.
        assertTrue(!dialog.isShowing() && page.isFinishing());
    }
}
