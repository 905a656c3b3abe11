/*
 * Drives the "PaymentService" bus service through BusNativeBridge, as an MRN page would.
 * requestService answers with a meta map whose serviceId addresses the later callAsync calls. Each
 * call's Promise is a dynamic proxy that records resolves and rejects in a list. The first test
 * checks that launchPaymentCashier stays pending until the started MTCashierActivity finishes and
 * then resolves with the result JSON. The second points the remote-config server at a local HTTP
 * server, switches its enable_prefetch_params answer on and adds an offline bundle, walking
 * getPrefetchParams from two rejections to a resolved parameter map.
 */
package com.meituan.android.cashier.preorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.acatx.CatDeskKNBEnvironment;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.recce.offline.OfflineBundleStore;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.sakbus.mrn.BusNativeBridge;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import com.meituan.android.common.CommonAppStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An MRN page asks the bus for "PaymentService" and calls launchPaymentCashier with a
 * cashier URL; the cashier opens from the page, and its outcome comes back to the page's promise
 * as the result JSON.
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class PaymentServiceTest {

    @Before
    public void setUp() {
        CommonAppStart.start();
    }

    /**
     * Bridge metadata for a request: a fixed traceId, the serviceId (null when asking for a new
     * service) and the current time in milliseconds as a string.
     */
    private static WritableMap meta(String serviceId) {
        WritableMap meta = Arguments.createMap();
        meta.putString("traceId", "trace-pay");
        meta.putString("serviceId", serviceId);
        meta.putString("bridgeStartTimestamp", String.valueOf(System.currentTimeMillis()));
        return meta;
    }

    @Test
    public void launchPaymentCashierOpensTheCashierAndRepliesWithItsResult() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.setCurrentActivity(page);
        BusNativeBridge bridge = new BusNativeBridge(reactContext);
        // With a null serviceId, the service is created and its new id comes back in the reply's
        // "meta" map; every later call must send that id.
        String serviceId = bridge.requestService(meta(null), "PaymentService", "{}", Arguments.createArray())
                .getMap("meta").getString("serviceId");

        List<Object> replies = new ArrayList<>();
        WritableArray args = Arguments.createArray();
        // The cashier URL has a pay_token but no trade_number, which decides the outcome checked
        // below.
        args.pushString("meituanpayment://cashier/launch?pay_token=tok");
        // The page's promise: a resolve keeps the value, any reject its first argument.
        Promise promise = (Promise) java.lang.reflect.Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[]{Promise.class}, (proxy, method, margs) -> replies.add(
                        "resolve".equals(method.getName()) ? margs[0] : "reject:" + margs[0]));
        // The promise is not settled yet; it waits for the cashier's result, not for the call to
        // return.
        bridge.callAsync(meta(serviceId), "launchPaymentCashier", args, promise);
        assertTrue(replies.isEmpty());

        // Takes the Intent the page started for a result, and sets its class so Robolectric can
        // build the cashier activity from it.
        Intent launch = com.meituan.android.cashier.activity.MTCashierActivityTest.startedForResult(page).intent;
        launch.setClass(page, MTCashierActivity.class);
        // Without its trade number the cashier ends at once as failed.
        MTCashierActivity cashier = Robolectric.buildActivity(MTCashierActivity.class, launch).setup().get();
        assertTrue(cashier.isFinishing());
        // Idling hands the finished cashier's result back to the page, and from there to the
        // pending promise.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, replies.size());
        // The resolved map's "data" is JSON whose "payload" is itself a JSON string, so it is
        // parsed twice to reach status "fail".
        String data = ((ReadableMap) replies.get(0)).getString("data");
        JsonParams reply = JsonParams.fromJson(data);
        assertEquals("fail", JsonParams.fromJson(reply.getString("payload")).getString("status"));
    }

    /** Calls a method of the page's payment service and waits for its one reply. */
    private static Object call(BusNativeBridge bridge, String serviceId, String method) throws InterruptedException {
        // A thread-safe list, since the loop below reads it while the reply may be added from
        // another thread.
        List<Object> replies = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A reject records its second argument, the message of reject(code, message), giving
        // values such as "reject:prefetch horn config is false".
        Promise promise = (Promise) java.lang.reflect.Proxy.newProxyInstance(Promise.class.getClassLoader(),
                new Class<?>[]{Promise.class}, (proxy, m, margs) -> replies.add(
                        "resolve".equals(m.getName()) ? margs[0] : "reject:" + margs[1]));
        bridge.callAsync(meta(serviceId), method, Arguments.createArray(), promise);
        // Polls at most 100 times, idling the main looper and then sleeping 20 ms, so it gives up
        // after about two seconds.
        for (int i = 0; i < 100 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void prefetchParamsAnswerOnceTheRemoteConfigAndTheBundleAllowIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KNBWebManager.init(app, null, "catx", 713, new CatDeskKNBEnvironment(app), null);
        LocalHttpServer server = new LocalHttpServer();
        java.util.concurrent.atomic.AtomicBoolean enabled = new java.util.concurrent.atomic.AtomicBoolean();
        // The handler reads the flag on every request, so setting the AtomicBoolean changes what
        // the next config fetch sees.
        server.route("/horn/v1/config/payment_service", (path, query) -> new LocalHttpServer.Response(200,
                "application/json", ("{\"enable_prefetch_params\":" + enabled.get() + "}").getBytes(StandardCharsets.UTF_8)));
        // Sends the app's server requests to the local server; the finally block clears the
        // property and closes the server so later tests do not reach it.
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        try {
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            ReactApplicationContext reactContext = new ReactApplicationContext(app);
            reactContext.setCurrentActivity(page);
            BusNativeBridge bridge = new BusNativeBridge(reactContext);
            String serviceId = bridge.requestService(meta(null), "PaymentService", "{}", Arguments.createArray())
                    .getMap("meta").getString("serviceId");

            // The app's start registered the service's remote config; it answers "off".
            PaymentServiceConfig.getInstance().registerHorn();
            assertEquals("reject:prefetch horn config is false", call(bridge, serviceId, "getPrefetchParams"));

            // The new answer only counts after the config is fetched again, and that happens off
            // this thread, so the loop polls up to 100 times 20 ms until the flag reads true.
            enabled.set(true);
            PaymentServiceConfig.getInstance().registerHorn();
            for (int i = 0; i < 100; i++) {
                PrepositionConfig config = PaymentServiceConfig.getInstance().getConfig();
                if (config != null && config.isEnablePrefetchParams()) {
                    break;
                }
                Thread.sleep(20);
            }
            // With the config on, the next thing missing is the offline bundle, which gives the
            // second rejection.
            assertEquals("reject:recce bundle resource is null", call(bridge, serviceId, "getPrefetchParams"));

            // Creates the component's bundle directory for version 1.0.0 and writes a one-byte
            // bundle file and a bizInfo.json that holds component_env.
            File bundle = OfflineBundleStore.dir(app, "wasai_preposition_payment_component", "1.0.0");
            assertTrue(bundle.mkdirs());
            Files.write(new File(bundle, OfflineBundleStore.BUNDLE_FILE).toPath(), new byte[]{1});
            Files.write(new File(bundle, "bizInfo.json").toPath(),
                    "{\"component_env\":\"prod\"}".getBytes(StandardCharsets.UTF_8));
            Object reply = call(bridge, serviceId, "getPrefetchParams");
            // The resolved map's "data" JSON holds os, pay_sdk_version and the component_env read
            // from bizInfo.json.
            JsonParams params = JsonParams.fromJson(((ReadableMap) reply).getString("data"));
            assertEquals("android", params.getString("os"));
            assertEquals("13.1.5", params.getString("pay_sdk_version"));
            assertEquals("prod", params.getString("component_env"));
        } finally {
            System.clearProperty(ServerSetting.PROPERTY);
            server.close();
        }
    }
}
