/*
 * Checks that a page's "KNB" call reaches KnbBridge and that both a known and an unknown KNB
 * method answer the page. The test registers KnbBridge under that name and builds a page around a
 * Robolectric activity. It then sends the two calls through the page's Bridge with one shared
 * callback, which records every answer as a string. It drains the main looper before asserting,
 * and it expects the known method's answer first in the list.
 */
package com.meituan.android.recce.common.bridge.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.meituan.android.recce.bridge.Bridge;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.context.RecceContextBuilder;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A page's "KNB" call runs the named KNB handler in the page's activity and answers the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnbBridgeTest {

    @Test
    public void knbHandlerAnswersThePageAndUnknownMethodsFail() throws Exception {
        // RecceBridgePlugin registers this name; it stays out of the build until the MSI bridge compiles.
        Bridge.registerProvider(() -> Collections.singletonMap("KNB", KnbBridge.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bridge bridge = new RecceRootView(new RecceContextBuilder(activity, "recce://cashier").build()).getRecceContext().getBridge();
        List<String> answers = new ArrayList<>();
        // Both failure overloads record the message with a "fail: " prefix, so a failure's text is
        // not valid JSON and can be told apart from a success.
        BridgeCallback callback = new BridgeCallback() {
            public void onSuccess(String result) { answers.add(result); }
            public void onFail(String message) { answers.add("fail: " + message); }
            public void onFail(int code, String message, String detail) { answers.add("fail: " + message); }
        };

        // Each call is packed by args: method name, parameter JSON text, a false flag and a
        // distinct callback id.
        bridge.invoke("KNB", args("getAccessibilityStatus", "{}", "cb1"), callback);
        bridge.invoke("KNB", args("noSuchMethod", "{}", "cb2"), callback);
        // Runs everything posted to the main looper; without this the answers list may still be
        // empty at the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, answers.size());
        JSONObject status = new JSONObject(answers.get(0));
        assertFalse(status.getBoolean("enabled"));
        assertEquals("0", status.getString("errorCode"));
        // new JSONObject throws on a "fail: " prefix, so this passes only when the unknown
        // method's error comes back through onSuccess as a JSON object naming the method. The raw
        // answer is the assertion message.
        assertTrue(answers.get(1), new JSONObject(answers.get(1)).toString().contains("noSuchMethod"));
    }

    /**
     * Builds the four-element argument array in the order the tests pass it: method, parameter
     * text, boolean false, callback id.
     */
    private static JsonArray args(String method, String param, String callbackId) {
        JsonArray args = new JsonArray();
        args.add(method);
        args.add(param);
        args.add(false);
        args.add(callbackId);
        return args;
    }
}
