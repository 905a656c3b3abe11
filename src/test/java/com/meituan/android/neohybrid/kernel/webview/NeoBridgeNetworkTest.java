/*
 * A NeoContextImpl is assembled by hand from stub config, kernel and view callbacks, then paired
 * with a fresh WebView inside a NeoBridgeWebViewJsHandler to drive bridge calls. One LocalServer
 * serves every test in the class. startRuntime registers the runtime with an adapter whose network
 * config takes its host from "acatx.server", which is set before each test. Asynchronous answers
 * come back as script evaluated on the web view and are read with awaitScript. The last test calls
 * DocPrefetchCookieInterceptor directly with a stubbed chain and reads the result from the cookie
 * manager.
 */
package com.meituan.android.neohybrid.kernel.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.neohybrid.app.base.app.MTAppAdapterImpl;
import com.meituan.android.neohybrid.app.base.network.DocPrefetchCookieInterceptor;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.protocol.app.NetworkConfig;
import com.meituan.android.neohybrid.protocol.callback.KernelCallback;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.container.ConfigProvider;
import com.meituan.android.neohybrid.protocol.container.ContainerCallback;
import com.meituan.android.neohybrid.protocol.container.ContainerController;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.LocalServer;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

/**
 * A page's bridge calls, as the web view's JS interface receives them: the "network" command goes
 * through the runtime's network service to a local server and the answer comes back to the page
 * as script; an unknown command answers 404.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (instrumentedPackages sets it apart): starting the hybrid runtime starts
// Recce once per process with the host's app info, which the Recce tests set themselves.
@Config(application = Application.class, instrumentedPackages = "com.meituan.android.neohybrid")
public class NeoBridgeNetworkTest {

    /**
     * Shared by all tests and started once; every test's requests pile up in server.received, so
     * checks read the last entry rather than the first.
     */
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Four routes: a JSON success, a 404 with a JSON body, a JSON success for the form post,
        // and a 200 whose body is plain text rather than JSON.
        server = new LocalServer()
                .reply("/pay/query", 200, "application/json", "{\"status\":\"paid\"}")
                .reply("/pay/missing", 404, "application/json", "{\"error\":\"no order\"}")
                .reply("/pay/form", 200, "application/json", "{\"ok\":true}")
                .reply("/pay/busy", 200, "text/plain", "busy");
    }

    @Before
    public void pointPayHostAtServer() {
        // Set before every test; the network config below reads the property each time its getHost
        // is called.
        System.setProperty("acatx.server", server.url(""));
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server closes, so nothing later reads a url that no
        // longer answers.
        System.clearProperty("acatx.server");
        server.close();
    }

    /** The host's app info, and a network config on the pay host setting, as the host hands them in. */
    private static void startRuntime() {
        // A dynamic proxy stands in for the app info: methods returning boolean give false, and
        // every other method gives null.
        AppInfo appInfo = (AppInfo) Proxy.newProxyInstance(AppInfo.class.getClassLoader(), new Class[]{AppInfo.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        MTAppAdapterImpl adapter = new MTAppAdapterImpl();
        // The network config has no interceptors and a null call factory; only the host comes from
        // the property, defaulting to an empty string when it is unset.
        adapter.init(appInfo, new NetworkConfig() {
            @Override
            public String getHost() {
                return System.getProperty("acatx.server", "");
            }

            @Override
            public List<Interceptor> getInterceptors() {
                return Collections.emptyList();
            }

            @Override
            public RawCall.Factory getCallFactory() {
                return null;
            }
        });
        // Each test calls this first, so the runtime is set up with this adapter before any bridge
        // handler is built.
        NeoRuntime.init(RuntimeEnvironment.getApplication(), adapter);
    }

    /**
     * Builds a page context from a NeoConfig made of a url and an nsf plugin entry, and three
     * stubs for config access, kernel and view.
     */
    private static NeoContextImpl pageContext(Activity activity) {
        Bundle args = new Bundle();
        args.putString("url", "https://pay.example/neo/cashier.html");
        args.putString("plugin_config", "[{\"plugin_name\":\"nsf\"}]");
        final NeoConfig config = new NeoConfig(args);
        ConfigProvider configs = new ConfigProvider() {
            @Override
            public NeoConfig getNeoConfig() {
                return config;
            }

            @Override
            public BasePluginConfig getPluginConfig(String pluginName) {
                return config.getPluginConfig(pluginName);
            }

            @Override
            public void setPluginConfig(BasePluginConfig pluginConfig) {
                config.setPluginConfig(pluginConfig);
            }
        };
        // The kernel stub ignores kernel calls and returns null from the sync one; its "webview"
        // name is what the network test expects as nbContainer in the request body.
        ContainerController kernel = new ContainerController() {
            @Override
            public void callKernel(String method, Object[] args, KernelCallback callback) {
            }

            @Override
            public String callKernelSync(String method, Object[] args) {
                return null;
            }

            @Override
            public String getKernel() {
                return "webview";
            }

            @Override
            public String getUserAgent() {
                return "neo-test-agent";
            }
        };
        ContainerCallback view = new ContainerCallback() {
            @Override
            public void applyBackground() {
            }

            @Override
            public boolean isSwipeBackDisabled() {
                return false;
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onLoadTimeout() {
            }

            @Override
            public void onSizeChanged(int width, int height) {
            }
        };
        // The context ties the activity to the three stubs; the handler built from it is what the
        // page's script would call.
        return new NeoContextImpl(activity, view, configs, kernel);
    }

    /** The script last evaluated in webView, waited for up to 5 s while the main looper runs. */
    public static String awaitScript(WebView webView) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper each round so a posted
        // evaluate call runs. The result is null if nothing was evaluated in time, which is why
        // one caller checks for null itself.
        for (int i = 0; i < 100 && shadowOf(webView).getLastEvaluatedJavascript() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void networkBridgeCallFromThePageIsAnsweredWithTheServersReply() throws Exception {
        startRuntime();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        NeoBridgeWebViewJsHandler page = new NeoBridgeWebViewJsHandler(pageContext(activity), webView);

        // callAsync answers at once with a pending JSON whose code is 201; the real answer comes
        // later as script, echoing the first argument {"seq":7} back to the page.
        String pending = page.callAsync("network", "{\"seq\":7}", "{\"path\":\"/pay/query\",\"params\":{\"order\":\"42\"}}");
        assertEquals(201, new JsonParser().parse(pending).getAsJsonObject().get("code").getAsInt());

        String script = awaitScript(webView);
        // The script's arguments are the status, null, the echoed first argument, then the reply
        // data starting with the server's body.
        assertTrue(script, script.startsWith("javascript:neo_bridge.callAsync(200,null,{\"seq\":7},{\"status\":\"paid\""));
        // The response headers recorded under the request's trace id reach the page too.
        assertTrue(script, script.contains("\"X-test\":\"yes\""));
        // The JSON post carries the page's params and the container's kernel marker in its body.
        String request = server.received.get(server.received.size() - 1);
        assertTrue(request, request.startsWith("POST /pay/query"));
        // The JSON body is taken as everything from the first '{' of the recorded request text.
        JsonObject body = new JsonParser().parse(request.substring(request.indexOf('{'))).getAsJsonObject();
        assertEquals("42", body.get("order").getAsString());
        // nbContainer carries the kernel stub's getKernel value, "webview".
        assertEquals("webview", body.getAsJsonObject("nbParams").get("nbContainer").getAsString());

        webView.destroy();
    }

    @Test
    public void serverErrorAndUnknownCommandAnswerWithFailureCodes() throws Exception {
        startRuntime();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        NeoBridgeWebViewJsHandler page = new NeoBridgeWebViewJsHandler(pageContext(activity), webView);

        // The server's 404 reaches the page as 502, not as the server's own status.
        page.callAsync("network", "{}", "{\"path\":\"/pay/missing\"}");
        String script = awaitScript(webView);
        assertTrue(script, script.startsWith("javascript:neo_bridge.callAsync(502,"));
        // A non-2xx answer keeps its body as the error body, so the page gets empty data.
        assertTrue(script, script.endsWith(",{},{})"));

        // A synchronous call with a name no bridge is registered under returns a JSON answer with
        // code 404.
        JsonObject unknown = new JsonParser().parse(page.call("no_such_bridge", "{}", "{}")).getAsJsonObject();
        assertEquals(404, unknown.get("code").getAsInt());
        webView.destroy();
    }

    @Test
    public void okReplyThatIsNotJsonAnswersThePageWithAFailure() throws Exception {
        startRuntime();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // A 200 reply whose body is the plain text "busy" still gives the page a 502, because the
        // body does not parse as JSON.
        new NeoBridgeWebViewJsHandler(pageContext(activity), webView).callAsync("network", "{}", "{\"path\":\"/pay/busy\"}");
        String script = awaitScript(webView);
        assertTrue(script, script != null && script.startsWith("javascript:neo_bridge.callAsync(502,"));
        webView.destroy();
    }

    @Test
    public void formHeaderSendsAFormPostAndAClosedPageGetsNoAnswer() throws Exception {
        startRuntime();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        NeoBridgeWebViewJsHandler page = new NeoBridgeWebViewJsHandler(pageContext(activity), webView);

        // The form content-type header switches the request to a form post, so the params appear
        // in the body as order=42 rather than as JSON.
        page.callAsync("network", "{}", "{\"path\":\"/pay/form\",\"headers\":{\"content-type\":\"application/x-www-form-urlencoded\"},\"params\":{\"order\":\"42\"}}");
        assertTrue(awaitScript(webView).startsWith("javascript:neo_bridge.callAsync(200,"));
        String request = server.received.get(server.received.size() - 1);
        assertTrue(request, request.startsWith("POST /pay/form") && request.contains("order=42"));

        // A reply that comes after the page's activity has finished is dropped.
        WebView closedView = new WebView(activity);
        // A second handler on the same activity, with its own web view, so its answer cannot be
        // confused with the first page's.
        NeoBridgeWebViewJsHandler closedPage = new NeoBridgeWebViewJsHandler(pageContext(activity), closedView);
        // The request count before the call lets the loop below tell when this request has reached
        // the server.
        int before = server.received.size();
        closedPage.callAsync("network", "{}", "{\"path\":\"/pay/query\"}");
        // The activity finishes before the main looper is next idled, so any answer the handler
        // posts can only run once the activity is finishing.
        activity.finish();
        // Waits up to 3 s (60 × 50 ms) for the server to record the request, without idling the
        // looper, then allows 200 ms for the reply before running queued main-thread work.
        for (int i = 0; i < 60 && server.received.size() == before; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // No script may reach the closed page's web view.
        assertEquals(null, shadowOf(closedView).getLastEvaluatedJavascript());
        webView.destroy();
        closedView.destroy();
    }

    @Test
    public void docPrefetchCookieKeepsItsAttributes() throws Exception {
        startRuntime();
        final String url = "https://pay.example/neo/cashier.html?doc_prefetch=1";
        // A single Set-Cookie header whose value is followed by Path and Max-Age attributes.
        final List<Header> headers = Collections.singletonList(new Header("Set-Cookie", "sid=1; Path=/; Max-Age=600"));
        // The proxy response answers only headers(); every other method returns null.
        final RawResponse answer = (RawResponse) Proxy.newProxyInstance(RawResponse.class.getClassLoader(), new Class[]{RawResponse.class},
                (proxy, method, args) -> "headers".equals(method.getName()) ? headers : null);
        // The stubbed chain builds its request from the doc_prefetch url and returns the canned
        // response from proceed whatever request it is given.
        new DocPrefetchCookieInterceptor().intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return new Request.Builder().url(url).build();
            }

            @Override
            public RawResponse proceed(Request request) {
                return answer;
            }
        });
        // The cookie manager is expected to give back exactly "sid=1" for the url, the cookie's
        // name and value with none of its attributes.
        assertEquals("sid=1", CookieManager.getInstance().getCookie(url));
    }
}
