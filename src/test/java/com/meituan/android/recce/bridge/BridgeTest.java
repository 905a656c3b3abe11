package com.meituan.android.recce.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonArray;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.context.RecceContextBuilder;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The host's custom APIs (its ReccePackage) answer a page's calls; failures come back as errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeTest {

    /**
     * A bridge whose greet method takes its name from the call's first parameter, as paramsList
     * declares. It answers with the bundle name of the page it serves.
     */
    public static final class GreetApi extends BaseBridge {
        @RecceInterface(paramsList = {"name"})
        public void greet(String name, BridgeCallback callback) {
            // An empty name throws here, and the bridge reports this as an invoke error that
            // carries the exception message.
            if (name.isEmpty()) {
                throw new IllegalArgumentException("no name");
            }
            callback.onSuccess("hello " + name + " from " + getBundleName());
        }
    }

    @Test
    public void customApisAnswerAndUnknownOrFailingCallsReportErrors() {
        ReccePackage hostPackage = new ReccePackage() {
            // The map key is the name pages call. The view manager list is empty, since only APIs
            // are used.
            public Map<String, BaseBridge> getCustomApis() { return Collections.singletonMap("greet", new GreetApi()); }
            public List<RecceViewManager> registerViewManagers(RecceContext recceContext) { return Collections.emptyList(); }
        };
        Bridge bridge = new RecceContext(RuntimeEnvironment.getApplication(),
                new RecceContextBuilder(RuntimeEnvironment.getApplication(), "recce://cashier").setApiPackage(hostPackage).build()).getBridge();
        List<String> answers = new ArrayList<>();
        BridgeCallback callback = new BridgeCallback() {
            public void onSuccess(String result) { answers.add(result); }
            public void onFail(String message) { answers.add(message); }
            public void onFail(int code, String message, String detail) { answers.add(code + " " + message); }
        };

        // The answers are read right after these calls without any wait, so all three must answer
        // before invoke returns.
        bridge.invoke("greet", args("ann"), callback);
        bridge.invoke("greet", args(""), callback);
        bridge.invoke("nothing", args("ann"), callback);

        assertEquals("hello ann from cashier", answers.get(0));
        // The expected strings are built from the Bridge error constants, so the assertions hold
        // whatever numbers those constants carry.
        assertEquals(Bridge.ERROR_INVOKE + " invoke greet failed: no name", answers.get(1));
        assertEquals(Bridge.ERROR_NOT_FOUND + " bridge not found: nothing", answers.get(2));
    }

    private static JsonArray args(String name) {
        JsonArray args = new JsonArray();
        args.add(name);
        return args;
    }
}
