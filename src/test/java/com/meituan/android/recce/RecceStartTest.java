package com.meituan.android.recce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.recce.abtest.ABTestManager;
import com.meituan.android.recce.bridge.Bridge;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.context.RecceContext2;
import com.meituan.android.recce.events.RecceEventResult;
import com.meituan.android.recce.events.ViewEvent;
import com.meituan.android.recce.host.HostInterface;
import com.meituan.android.recce.reporter.RecceReporter;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;
import com.sankuai.meituan.retrofit2.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Recce from the app's start: a recce:// page opens in the hybrid container, whose
 * first start starts Neo and with it Recce (the "recce" Neo plugin).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: Recce starts once per process, here from the container with this server.
// Not all of recce: instrumenting its bridge package gives each param converter a private annotated
// copy, which BaseBridge cannot invoke yet may pick, as getDeclaredMethods order decides.
@Config(application = Application.class, instrumentedPackages = {"com.meituan.android.neohybrid", "com.meituan.android.recce.views"})
public class RecceStartTest {
    // Created in setUp for every test and closed in tearDown.
    private LocalServer server;
    // Copy-on-write so the test can read the list while callbacks add to it from whichever thread
    // answers.
    private final List<String> answers = new CopyOnWriteArrayList<>();
    // Records every answer as text. A success is the result itself; a failure gets the prefix
    // "fail", and the three-argument form also keeps the code, e.g. "fail -1 bridge not found:
    // nothing". The detail is dropped.
    private final BridgeCallback callback = new BridgeCallback() {
        public void onSuccess(String result) { answers.add(result); }
        public void onFail(String message) { answers.add("fail " + message); }
        public void onFail(int code, String message, String detail) { answers.add("fail " + code + " " + message); }
    };

    @Before
    public void setUp() throws Exception {
        // The A/B config turns the offline-compatibility check off and lists cashier as a bundle
        // not run on the UI thread. /lx/v1/events accepts the reports that
        // reportsCarryThePagesTagsToTheServer reads back from server.received.
        server = new LocalServer().reply("/horn/v1/config/recce_kernel_abtest", 200, "application/json",
                "{\"checkRecceOfflineCompatible\":false,\"nonUiThreadBundles\":[\"cashier\"]}")
                .reply("/lx/v1/events", 200, "application/json", "{}");
        // server.url("") is the server's base address; config fetches and reports reach the local
        // server through this property.
        System.setProperty("acatx.server", server.url(""));
    }

    @After
    public void tearDown() {
        System.clearProperty("acatx.server");
        server.close();
    }

    private static RecceRootView open() {
        // Sets the class name in the application info before any container is built.
        RuntimeEnvironment.getApplication().getApplicationInfo().name = "com.sankuai.meituan.MeituanApplication";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", "recce://cashier/index");
        NeoContainer container = NeoContainer.create(activity, args);
        activity.setContentView(container);
        // Idling the main looper runs the start and layout work posted there, after which the
        // container's first child is the RecceRootView.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecceRootView) container.getChildAt(0);
    }

    // Waits until list holds at least size entries, for at most 200 rounds of 25 ms (about 5 s).
    // Each round idles the main looper so callbacks posted there run. On timeout it returns
    // without error and leaves the asserts to fail.
    private void await(List<String> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Builds bridge arguments in order. A Boolean goes in as a JSON boolean and anything else is
    // cast to String, so other types throw ClassCastException.
    private static JsonArray args(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            if (value instanceof Boolean) {
                array.add((Boolean) value);
            } else {
                array.add((String) value);
            }
        }
        return array;
    }

    /** Neo's start runs Recce.init once with the app's info; plugins are in; the UA is tagged. */
    @Test
    public void neoStartsRecceOnceWithItsPluginsAndTaggedUserAgent() {
        RecceRootView page = open();
        AppEnvProvider first = Recce.getEnvProvider();
        // A second open must leave the first env provider in place, which shows init ran only
        // once.
        open();
        assertSame(first, Recce.getEnvProvider());
        assertEquals(NeoRuntime.getRuntimeContext().getAppConfig().getAppName(), Recce.getAppName());
        assertNotNull(Recce.getContext());
        // The failure message is the agent itself; it must end with the Recce version tag.
        assertTrue(Recce.getUserAgent(), Recce.getUserAgent().endsWith("Recce/1.26.0.7"));
        List<String> plugins = new ArrayList<>();
        for (ReccePlugin plugin : page.getRecceBusinessContext().getPlugins()) {
            plugins.add(plugin.getClass().getSimpleName());
        }
        // Each page keeps the plugins meant for every container; the bridge plugin registered its names at init.
        assertEquals("[StatisticsPlugin]", plugins.toString());
        assertNotNull(page.getRecceBusinessContext().getReccePackage());
        // The env bridge is found by name, because the bridge plugin registered it at init.
        assertNotNull(page.getRecceContext().getBridge().findBridge("env"));
    }

    /** The page's MSI call reaches the bridge plugin's typed method and answers; unknown names fail. */
    @Test
    public void aPageCallReachesTheTypedBridgeMethodAndUnknownNamesFail() throws Exception {
        Bridge bridge = open().getRecceContext().getBridge();
        // The first argument names the MSI api and the second carries its JSON params. The answer
        // echoes that name and the scope "default" passed last.
        bridge.invoke("MSI", args("setStorage", "{\"key\":\"k\",\"data\":\"v\"}", false, "1", "default"), callback);
        // Waits for the asynchronous answer, so it becomes answers.get(0) and the unknown name's
        // failure lands second.
        await(answers, 1);
        // The unknown name's failure is read below without any wait, so it must already be in
        // answers when invoke returns.
        bridge.invoke("nothing", args("x"), callback);
        assertEquals("{\"name\":\"setStorage\",\"scope\":\"default\",\"statusCode\":200,\"statusMsg\":\"success\"}", answers.get(0));
        assertEquals("fail -1 bridge not found: nothing", answers.get(1));
    }

    /** The env call answers with the app's info and the MSI storage lives under the container's info. */
    @Test
    public void envAndContainerInfoAnswerThePage() throws Exception {
        Bridge bridge = open().getRecceContext().getBridge();
        // invokeForBytes returns the reply directly, as UTF-8 JSON bytes.
        JSONObject env = new JSONObject(new String(bridge.invokeForBytes("env", new JsonArray()), StandardCharsets.UTF_8));
        assertEquals("1.26.0.7", env.getString("recceVersion"));
        assertEquals(Recce.getAppName(), env.opt("appName"));
        // The sync variant answers inline. The value is stored in the msi_mrn_Recce preferences as
        // the JSON text "v", quotes included.
        String answer = new String(bridge.invokeForBytes("MSI", args("setStorageSync", "{\"key\":\"k\",\"data\":\"v\"}", false, "", "default")), StandardCharsets.UTF_8);
        assertTrue(answer, answer.contains("\"statusCode\":200"));
        assertEquals("\"v\"", RuntimeEnvironment.getApplication().getSharedPreferences("msi_mrn_Recce", Context.MODE_PRIVATE).getString("k", null));
    }

    /** View events with and without payload reach the page's host (the engine hooks it in). */
    @Test
    public void viewEventsWithAndWithoutPayloadReachTheHost() throws Exception {
        RecceRootView page = open();
        // Waits up to about 2 s (100 rounds of 20 ms) for the bundle to have run before the test
        // installs its own host.
        for (int i = 0; i < 100 && !page.getRecceBusinessContext().getHasRunBundle(); i++) {
            Thread.sleep(20);
        }
        List<String> received = new CopyOnWriteArrayList<>();
        // The recording host writes name-based events as "name data" and view events as "tag type
        // payload". The result-returning variants are not used here and return null.
        page.getRecceContext().setHostInterface(new HostInterface() {
            public void dispatchEvent(String name, String data) { received.add(name + " " + data); }
            public void dispatchEvent(int viewTag, int eventType, String payload) { received.add(viewTag + " " + eventType + " " + payload); }
            public RecceEventResult dispatchEventWithResult(int deliveryType, String name, String data) { return null; }
            public RecceEventResult recceEventWithResult(int deliveryType, String name, String data) { return null; }
        });
        page.getRecceContext().getUIManagerModule().getEventDispatcher().dispatchViewEvent(ViewEvent.create(7, 3, "onPress"));
        page.getRecceContext().getUIManagerModule().getEventDispatcher().dispatchViewEvent(ViewEvent.createWithPayload(7, "onChange", "{\"v\":1}"));
        // The plain event keeps its type 3 and has no payload, which prints as null.
        assertEquals("7 3 null", received.get(0));
        // substring(6) drops the six-character prefix "7 166 ". The payload event reaches the host
        // with type 166, and its payload is a JSON object holding the event name and the data as a
        // string.
        assertEquals(new JSONObject("{\"name\":\"onChange\",\"data\":\"{\\\"v\\\":1}\"}").toString(), new JSONObject(received.get(1).substring(6)).toString());
        assertTrue(received.get(1).startsWith("7 166 "));
    }

    /** The page's custom tags ride on the run-end, native-end, timing and extras reports to the server. */
    @Test
    public void reportsCarryThePagesTagsToTheServer() throws Exception {
        RecceRootView page = open();
        // Sets the custom tag scene=pay_result on the page; each of the reports below must carry
        // it.
        page.getRecceContext().getBridge().invokeForBytes("customTag", args("set_custom_tags", "scene", "pay_result"));
        RecceContext2 context = page.getRecceBusinessContext();
        // Running the bundle with null, plus the three reporter calls, must together send reports
        // for the four bids listed below.
        page.getRecceContext().runBundle(null);
        RecceReporter.reportFloatValue(context, 12f, null);
        RecceReporter.reportTiming(context, "recce_run_destroy", 3f);
        RecceReporter.reportEvent(context, "recce_show", null);
        String[] bids = {"b_pay_recce_run_end_sc", "b_pay_bus_kernal_native_end_sc", "b_pay_recce_run_destroy_sc", "b_pay_recce_show_sc"};
        List<String> tagged = new ArrayList<>();
        // Every round rebuilds tagged from scratch and rescans all received bodies. It stops once
        // each bid has been seen in a body that also carries the scene tag, or after about 5 s. A
        // bid counts once, however many bodies match it.
        for (int i = 0; i < 200 && tagged.size() < bids.length; i++) {
            Thread.sleep(25);
            tagged.clear();
            for (String body : server.received) {
                for (String bid : bids) {
                    if (body.contains("\"val_bid\":\"" + bid + "\"") && body.contains("\"scene\":\"pay_result\"") && !tagged.contains(bid)) {
                        tagged.add(bid);
                    }
                }
            }
        }
        // On failure, the message lists every body the server received.
        assertEquals(server.received.toString(), bids.length, tagged.size());
    }

    /** Recce's start subscribes the A/B config, and the switches follow the server's answer. */
    @Test
    public void abSwitchesFollowTheServersConfig() throws Exception {
        open();
        // The check reads true until the config arrives, so this polls, for at most about 5 s,
        // until the server's false takes effect.
        for (int i = 0; i < 200 && ABTestManager.isCheckOfflineCompatible(RuntimeEnvironment.getApplication()); i++) {
            Thread.sleep(25);
        }
        assertFalse(ABTestManager.isCheckOfflineCompatible(RuntimeEnvironment.getApplication()));
        // cashier is listed in nonUiThreadBundles, so it runs off the UI thread; a bundle not
        // listed stays on it.
        assertFalse(ABTestManager.isRunOnUiThread("cashier"));
        assertTrue(ABTestManager.isRunOnUiThread("other"));
    }
}
