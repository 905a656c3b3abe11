package com.meituan.android.neohybrid.framework.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.acatx.MainApplication;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.neohybrid.app.base.container.NeoActivity;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.builder.NeoBrowserBuilder;
import com.meituan.android.neohybrid.kernel.webview.KNBWebCompatImpl;
import com.meituan.android.neohybrid.kernel.webview.NeoBridgeNetworkTest;
import com.meituan.android.neohybrid.kernel.webview.NeoBridgeWebViewJsHandler;
import com.sankuai.meituan.retrofit2.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A host (the pay container) opens a hybrid page as a NeoContainer, or a browser uri opens it in
 * NeoActivity (there from the app's start, its script calling the bridge through the web view's
 * interface): the runtime starts with the
 * host app's adapter, the web kernel loads the page's url, its "ui" bridge call makes the page transparent, and
 * its network bridge call goes to the pay host that the acatx.server setting names.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (instrumentedPackages sets it apart): starting the hybrid runtime starts
// Recce once per process with the host's app info, which the Recce tests set themselves.
@Config(application = Application.class, instrumentedPackages = "com.meituan.android.neohybrid")
public class NeoContainerTest {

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
    public void containerLoadsThePageAndItsUiBridgeMakesItTransparent() {
        // The container starts the runtime itself inside the host app it was built for.
        RuntimeEnvironment.getApplication().getApplicationInfo().name = "com.sankuai.meituan.MeituanApplication";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", "https://pay.example/neo/cashier.html");
        args.putString("neo_scene", "cashier");
        args.putString("plugin_config", "[{\"plugin_name\":\"nsf\"},{\"plugin_name\":\"ui\"}]");

        NeoContainer container = NeoContainer.create(activity, args);
        activity.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(NeoRuntime.getRuntimeContext());
        WebView webView = findWebView(container);
        assertNotNull(webView);
        assertEquals("https://pay.example/neo/cashier.html", shadowOf(webView).getLastLoadedUrl());

        NeoBridgeWebViewJsHandler page = (NeoBridgeWebViewJsHandler) shadowOf(webView).getJavascriptInterface(KNBWebCompatImpl.JS_INTERFACE);
        // The page's "ui" bridge makes the page transparent: the kernel view's background turns clear.
        assertTrue(page.call("ui", "{}", "{\"transparent\":true}").contains("\"code\":200"));
        View kernelView = container.getChildAt(0);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) kernelView.getBackground()).getColor());
    }

    /**
     * From the app's start (launcher, consent), a browser uri opens a page of the local server in
     * NeoActivity, and the page's script calls the Neo bridge through its web view's interface.
     */
    @Test
    // The app's start runs once per process: a sandbox of its own, the common part's start.
    @Config(application = MainApplication.class, instrumentedPackages = CommonAppStart.SANDBOX)
    public void browserUriOpensThePageInNeoActivityAndItsScriptReachesTheBridge() throws Exception {
        try (LocalServer server = new LocalServer().reply("/neo/result.html", 200, "text/html", "<html></html>")
                .reply("/cashier/info", 200, "application/json", "{\"amount\":\"9.90\"}")) {
            System.setProperty("acatx.server", server.url(""));
            CommonAppStart.start();
            FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new NeoBrowserBuilder(server.url("/neo/result.html")).launch(caller);

            Intent intent = CommonAppStart.recorded(() -> shadowOf(caller).getNextStartedActivity());
            assertEquals(NeoActivity.class.getName(),
                    caller.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            NeoActivity page = Robolectric.buildActivity(NeoActivity.class, intent).setup().get();
            WebView webView = findWebView(page.getWindow().getDecorView());
            assertNotNull(webView);
            assertEquals(server.url("/neo/result.html"), shadowOf(webView).getLastLoadedUrl());

            NeoBridgeWebViewJsHandler script = (NeoBridgeWebViewJsHandler) shadowOf(webView)
                    .getJavascriptInterface(KNBWebCompatImpl.JS_INTERFACE);
            assertTrue(script.call("toast", "{}", "{\"toast_text\":\"paid\"}").contains("\"code\":200"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("paid", ((TextView) page.findViewById(com.meituan.acatx.R.id.snackbar_text)).getText().toString());
            assertTrue(script.call("toast", "{}", "{}").startsWith("{\"code\":403,"));

            script.callAsync("network", "{\"seq\":3}", "{\"path\":\"/cashier/info\"}");
            String answer = NeoBridgeNetworkTest.awaitScript(webView);
            assertTrue(String.valueOf(answer), answer != null
                    && answer.startsWith("javascript:neo_bridge.callAsync(200,null,{\"seq\":3},{\"amount\":\"9.90\""));
            assertTrue(server.received.get(0), server.received.get(0).startsWith("POST /cashier/info"));
        } finally {
            System.clearProperty("acatx.server");
        }
    }
}
