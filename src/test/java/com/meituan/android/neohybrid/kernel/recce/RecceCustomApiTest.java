package com.meituan.android.neohybrid.kernel.recce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.recce.bridge.Bridge;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;
import com.sankuai.meituan.retrofit2.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A recce:// page opens in the Recce kernel, and the page's calls to the container's custom APIs
 * go through the Recce bridge: "neo.bridge" answers a bridge command at once, "networkRequest"
 * answers with the pay host's reply.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of their own (instrumentedPackages sets it apart): starting the hybrid runtime starts
// Recce once per process with the host's app info, which the Recce tests set themselves.
@Config(application = Application.class, instrumentedPackages = "com.meituan.android.neohybrid")
public class RecceCustomApiTest {

    @Test
    public void customApisAnswerThroughTheRecceBridge() throws Exception {
        try (LocalServer server = new LocalServer().reply("/cashier/query", 200, "application/json", "{\"status\":\"paid\"}")) {
            System.setProperty("acatx.server", server.url(""));
            RuntimeEnvironment.getApplication().getApplicationInfo().name = "com.sankuai.meituan.MeituanApplication";
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Bundle args = new Bundle();
            args.putString("url", "recce://cashier/index");
            args.putString("plugin_config", "[{\"plugin_name\":\"ui\"}]");
            NeoContainer container = NeoContainer.create(activity, args);
            activity.setContentView(container);
            shadowOf(Looper.getMainLooper()).idle();

            Bridge bridge = ((RecceRootView) container.getChildAt(0)).getRecceContext().getBridge();
            // The array has the same shape as a web view bridge call: command name, first JSON
            // argument, then the command's parameters.
            JsonArray uiCall = new JsonArray();
            uiCall.add("ui");
            uiCall.add("{}");
            uiCall.add("{\"transparent\":true}");
            // The answer comes back as bytes and is decoded with the platform's default charset
            // before the status check.
            String uiAnswer = new String(bridge.invokeForBytes("neo.bridge", uiCall));
            assertTrue(uiAnswer, uiAnswer.contains("\"code\":200"));

            List<String> answers = new ArrayList<>();
            // networkRequest takes the request path followed by two empty JSON objects.
            JsonArray networkCall = new JsonArray();
            networkCall.add("/cashier/query");
            networkCall.add(new JsonObject());
            networkCall.add(new JsonObject());
            // Each callback variant appends one string, failures prefixed "fail " with their code
            // or message, so an error shows up as the assertion message below.
            bridge.invoke("networkRequest", networkCall, new BridgeCallback() {
                public void onSuccess(String result) { answers.add(result); }
                public void onFail(String message) { answers.add("fail " + message); }
                public void onFail(int code, String message, String detail) { answers.add("fail " + code + " " + message); }
            });
            // Waits up to about 5 s (100 × 50 ms), idling the main looper so a callback posted
            // there can run.
            for (int i = 0; i < 100 && answers.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The first answer must start with the server's own JSON body.
            assertTrue(answers.get(0), answers.get(0).startsWith("{\"status\":\"paid\""));
            assertTrue(server.received.get(0), server.received.get(0).startsWith("POST /cashier/query"));
        } finally {
            System.clearProperty("acatx.server");
        }
    }
}
