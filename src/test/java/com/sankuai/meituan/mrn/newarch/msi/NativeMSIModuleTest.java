/*
 * Checks how NativeMSIModule forwards JSON requests to the IMsiCall it gets from its module
 * manager, and how it hands results back through callbacks. The module helper's IModuleManager
 * answers every getModule with an IMSIModule that returns the given call, so passing null gives a
 * module with no call. invoke must pass a success payload to its first callback and an error's
 * name, code and JSON to its second. invokeSync returns the call's string. A component call keyed
 * by a callback id delivers its result on the main looper once a callback is registered under that
 * id, whether it registers before or after the idle.
 */
package com.sankuai.meituan.mrn.newarch.msi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.facebook.newarch.react.bridge.Callback;
import com.facebook.newarch.react.bridge.ReactApplicationContext;
import com.meituan.android.rn.ext.components.msi.IMSIModule;
import com.meituan.android.rn.ext.components.msi.IMsiCall;
import com.meituan.android.rn.mrnmodule.IModuleManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeMSIModuleTest {

    private static NativeMSIModule module(final IMsiCall call) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        IModuleManager manager = new IModuleManager() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getModule(Class<T> moduleInterface) {
                // Every requested interface gets the same lambda through an unchecked cast; the
                // lambda ignores its context and returns call, which may be null.
                return (T) (IMSIModule) reactContext -> call;
            }
        };
        return new NativeMSIModule(context, manager);
    }

    private static Callback into(final List<Object> out) {
        // Adds every argument the callback receives, in order, so one list can gather a success
        // payload or the three parts of an error.
        return args -> out.addAll(Arrays.asList(args));
    }

    @Test
    public void invokeCallsMsiAndReturnsItsResult() throws Exception {
        IMsiCall call = new IMsiCall() {
            @Override
            public void invokeAsync(String request, IMsiCall.Callback callback) {
                try {
                    JSONObject req = new JSONObject(request);
                    // Only getSystemInfo succeeds; any other name fails with that name, 404 and an
                    // errMsg object, so the test covers both paths.
                    if ("getSystemInfo".equals(req.getString("name"))) {
                        callback.onSuccess(new JSONObject().put("platform", "android"));
                    } else {
                        callback.onError(req.getString("name"), 404, new JSONObject().put("errMsg", "api not found"));
                    }
                } catch (Exception e) {
                    // Request JSON that cannot be parsed fails the test at once instead of being
                    // passed on.
                    throw new AssertionError(e);
                }
            }

            @Override
            public String invokeSync(String request) {
                return "sync:" + request;
            }
        };
        NativeMSIModule module = module(call);
        List<Object> ok = new ArrayList<>();
        List<Object> err = new ArrayList<>();
        module.invoke("{\"name\":\"getSystemInfo\"}", into(ok), into(err));
        // The success JSONObject reaches the callback in its string form.
        assertEquals(Arrays.asList("{\"platform\":\"android\"}"), ok);
        module.invoke("{\"name\":\"nope\"}", into(ok), into(err));
        // A single error call gives err three arguments: the name, the code and the error JSON as
        // a string.
        assertEquals(Arrays.asList("nope", 404, "{\"errMsg\":\"api not found\"}"), err);
        assertEquals("sync:{\"name\":\"x\"}", module.invokeSync("{\"name\":\"x\"}"));

        // A component's call hands its result to the callback registered under its id.
        module.invokeForComponentByViewManager("{\"name\":\"getSystemInfo\"}", "cb1");
        List<Object> component = new ArrayList<>();
        // The callback registers after the call was made; idling the main looper below runs the
        // work that delivers the result to it.
        module.registerComponentAPICallback("cb1", into(component));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("{\"platform\":\"android\"}"), component);
    }

    @Test
    public void beforeMsiIsUpCallsAnswerMsiNotInit() {
        // With no IMsiCall, getModule's lambda returns null, and every call is expected to answer
        // with the msi not init message.
        NativeMSIModule module = module(null);
        List<Object> err = new ArrayList<>();
        module.invoke("{\"name\":\"getSystemInfo\"}", into(new ArrayList<>()), into(err));
        assertEquals(Arrays.asList("msi not init"), err);
        assertEquals("msi not init", module.invokeSync("{}"));

        // A component call's result waits until its callback registers.
        module.invokeForComponentByViewManager("{}", "cb1");
        // Idling before the callback registers shows that the result is held, not dropped, while
        // no callback exists for cb1.
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> late = new ArrayList<>();
        module.registerComponentAPICallback("cb1", into(late));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("msi not init"), late);
    }
}
