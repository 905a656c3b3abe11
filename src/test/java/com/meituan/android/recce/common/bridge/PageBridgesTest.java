package com.meituan.android.recce.common.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.meituan.android.recce.Recce;
import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.Bridge;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.common.bridge.env.EnvBridge;
import com.meituan.android.recce.common.bridge.eventCenter.EventBridge;
import com.meituan.android.recce.common.bridge.eventCenter.EventCenter;
import com.meituan.android.recce.common.bridge.request.NetworkBridgeTest;
import com.meituan.android.recce.context.RecceContextBuilder;
import com.meituan.android.recce.exception.RecceExceptionHandler;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page opens another page, closes itself, publishes events to native listeners, reads the
 * app's environment and reports its errors to the container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageBridgesTest {

    private Activity activity;
    private Bridge bridge;
    /**
     * Shared by the bridge callback and the exception handler, so callback answers and notified
     * errors appear in one ordered list.
     */
    private final List<String> answers = new ArrayList<>();
    private final BridgeCallback callback = new BridgeCallback() {
        public void onSuccess(String result) { answers.add(result); }
        public void onFail(String message) { answers.add("fail: " + message); }
        // The code and detail are dropped, so failures compare by message only.
        public void onFail(int code, String message, String detail) { answers.add("fail: " + message); }
    };

    @Before
    public void setUp() {
        // RecceBridgePlugin registers these names; it stays out of the build until the MSI bridge compiles.
        Map<String, Class<? extends BaseBridge>> names = new HashMap<>();
        names.put("openPage", OpenPageBridge.class);
        names.put("closePage", ClosePageBridge.class);
        names.put("publish", EventBridge.class);
        names.put("env", EnvBridge.class);
        names.put("notifyError", ReceivedErrorBridge.class);
        // The provider hands Bridge this name-to-class map, and it is registered before the root
        // view below creates its bridge.
        Bridge.registerProvider(() -> names);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // If Recce was already started in this process, the provider from that start is kept;
        // envDescribesTheAppAndNotifyErrorReachesTheContainer reads it through Recce's getters.
        Recce.init(activity.getApplication(), NetworkBridgeTest.ENV);
        // handleNotifyError writes "code message detail", which the notifyError call in the env
        // test reads back.
        bridge = new RecceRootView(new RecceContextBuilder(activity, "recce://cashier").setExceptionHandler(new RecceExceptionHandler() {
            public void handleException(int code, String message, Throwable throwable) { answers.add("exception " + code); }
            public void handleNotifyError(int code, String message, String detail) { answers.add(code + " " + message + " " + detail); }
        }).build()).getRecceContext().getBridge();
    }

    /**
     * Passes every argument as a JSON string, in order.
     */
    private void call(String name, String... args) {
        JsonArray params = new JsonArray();
        for (String arg : args) {
            params.add(arg);
        }
        bridge.invoke(name, params, callback);
    }

    @Test
    public void openPageStartsTheUrlInsideOrOutsideTheAppAndClosePageFinishes() {
        // With openInApp=1 and noresult=1, the page is started as a plain activity restricted to
        // this app's package.
        call("openPage", "https://m.example.test/detail?openInApp=1&noresult=1");
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://m.example.test/detail?openInApp=1&noresult=1", inApp.getDataString());
        assertEquals(activity.getPackageName(), inApp.getPackage());

        // With openInApp=2 and no noresult, the page is started for a result with no package set,
        // so it is not restricted to this app.
        call("openPage", "https://m.example.test/other?openInApp=2");
        Intent outside = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNull(outside.getPackage());

        // An empty URL fails with "url is empty" and starts nothing. closePage then finishes the
        // activity, and the expected close answer keeps its trailing space.
        call("openPage", "");
        call("closePage");
        assertTrue(activity.isFinishing());
        assertEquals("[open page success, open page success, fail: url is empty, close page success ]", answers.toString());
    }

    @Test
    public void publishReachesEveryListenerOfTheEvent() throws Exception {
        List<String> received = new ArrayList<>();
        // Two listeners on one event; publish must reach both, in the order they were added.
        EventCenter.getInstance().addListener("cart.changed", received::add);
        EventCenter.getInstance().addListener("cart.changed", data -> received.add("second " + data));
        JsonArray params = new JsonArray();
        params.add("cart.changed");
        params.add("{\"count\":2}");
        // publish answers "1" in its reply bytes before invokeForBytes returns.
        assertEquals("1", new String(bridge.invokeForBytes("publish", params), StandardCharsets.UTF_8));
        assertEquals("[{\"count\":2}, second {\"count\":2}]", received.toString());
        // Removes the listeners so the EventCenter singleton does not carry them into other tests
        // in the process.
        EventCenter.getInstance().removeListeners("cart.changed");
    }

    @Test
    public void envDescribesTheAppAndNotifyErrorReachesTheContainer() throws Exception {
        JSONObject env = new JSONObject(new String(bridge.invokeForBytes("env", new JsonArray()), StandardCharsets.UTF_8));
        // Recce keeps the first provider it was started with (a Neo page may have started it), and a
        // value that provider leaves null is absent from the reply.
        assertEquals(Recce.getAppName(), env.opt("appName"));
        // The uuid field is expected to equal Recce.getChannel(). If both are null, opt returns
        // null for the absent key and the assertion still holds.
        assertEquals(Recce.getChannel(), env.opt("uuid"));
        assertEquals("1.26.0.7", env.getString("recceVersion"));
        // displayWidth only needs to be positive, since no display size is fixed here.
        assertTrue(env.getInt("displayWidth") > 0);

        JsonArray error = new JsonArray();
        error.add(404);
        error.add("not found");
        error.add("GET /x");
        // notifyError replies with no bytes. Its handler only runs once the main looper is idled,
        // which is why the idle comes before answers is read.
        assertEquals(0, bridge.invokeForBytes("notifyError", error).length);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[404 not found GET /x]", answers.toString());
    }
}
