/*
 * These tests call NativeModuleAdapter.invokeNativeModule with a module name, a method name, a
 * JSON array of arguments and two recording callbacks, then check what reached the success or
 * failure recorder. setUp builds a stub JsHost whose only non-empty method returns the Robolectric
 * application, plus a package contributing one CalcModule, so each test gets a fresh adapter over
 * that single module. CalcModule has a promise method that resolves, one that can reject, a
 * callback method, a blocking synchronous method and constants, and the assertions show how each
 * kind's outcome comes back. Unknown module or method names are expected to throw
 * NativeModuleAdapterException.
 */
package com.meituan.android.mrn.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.CaptureJsHandler;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A web page calls native modules through NativeModuleAdapter with JSON arguments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeModuleAdapterTest {
    /**
     * Test module registered through the package built in setUp; it gives the adapter one module
     * of each calling style to dispatch to.
     */
    public static class CalcModule extends ReactContextBaseJavaModule {
        CalcModule(ReactApplicationContext context) {
            super(context);
        }

        @Override
        public String getName() {
            // "Calc" is the name tests pass as the first argument, and the key its constants
            // appear under in getAllConstants.
            return "Calc";
        }

        @Override
        public Map<String, Object> getConstants() {
            // allConstantsAreKeyedByModuleName reads VERSION back from the map nested under
            // "Calc".
            Map<String, Object> constants = new HashMap<>();
            constants.put("VERSION", "1.0");
            return constants;
        }

        @ReactMethod
        public void add(int a, int b, Promise promise) {
            // For JSON [2, 3] this resolves 5, which the test expects as the first argument of the
            // one success call.
            promise.resolve(a + b);
        }

        @ReactMethod
        public void divide(int a, int b, Promise promise) {
            // Without this guard, integer division by zero would throw ArithmeticException; the
            // rejection's code and message are what the failure test reads from the map's "code"
            // and "message" keys.
            if (b == 0) {
                promise.reject("E_DIV_ZERO", "division by zero");
            } else {
                promise.resolve(a / b);
            }
        }

        @ReactMethod
        public void describe(ReadableMap item, Callback callback) {
            // The argument comes from a JSON object, so {"name": "apple", "count": 3} yields
            // "apple:3" through the success recorder.
            callback.invoke(item.getString("name") + ":" + item.getInt("count"));
        }

        /**
         * Returns its value directly instead of taking a Promise or Callback; the test expects
         * that return value to arrive through the success callback.
         */
        @ReactMethod(isBlockingSynchronousMethod = true)
        public String upper(String text) {
            return text.toUpperCase();
        }
    }

    /**
     * Keeps each invocation's argument array in order, so tests can count calls and read the first
     * argument of a given call.
     */
    private static class Recorder implements Callback {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }
    }

    private NativeModuleAdapter adapter;
    private final Recorder success = new Recorder();
    private final Recorder failure = new Recorder();

    @Before
    public void setUp() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // Stub host: getContext supplies the application, and the other methods return null or do
        // nothing.
        JsHost host = new JsHost() {
            @Override
            public Activity getActivity() {
                return null;
            }

            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public void loadJs(String js) {
            }

            @Override
            public void publish(String event) {
            }

            @Override
            public JSONObject getResult() {
                return null;
            }

            @Override
            public void getCapture(String query, CaptureJsHandler.BitmapCallbackListener listener) {
            }
        };
        ReactPackage calcPackage = new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.<NativeModule>singletonList(new CalcModule(reactContext));
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        };
        adapter = new NativeModuleAdapter(host, Collections.singletonList(calcPackage), null);
    }

    @Test
    public void promiseMethodResolvesWithTheResult() throws Exception {
        adapter.invokeNativeModule("Calc", "add", new JSONArray("[2, 3]"), success, failure);

        assertEquals(1, success.calls.size());
        // assertEquals compares Objects here, so the adapter must deliver an Integer 5; a Double
        // 5.0 would fail.
        assertEquals(5, success.calls.get(0)[0]);
        assertTrue(failure.calls.isEmpty());
    }

    @Test
    public void rejectedPromiseReachesTheFailureCallbackWithItsCode() throws Exception {
        adapter.invokeNativeModule("Calc", "divide", new JSONArray("[1, 0]"), success, failure);

        assertTrue(success.calls.isEmpty());
        // A rejected promise arrives at the failure callback as one ReadableMap holding code and
        // message.
        ReadableMap error = (ReadableMap) failure.calls.get(0)[0];
        assertEquals("E_DIV_ZERO", error.getString("code"));
        assertEquals("division by zero", error.getString("message"));
    }

    @Test
    public void callbackMethodGetsMapArgumentsAndAnswersThroughTheSuccessCallback() throws Exception {
        adapter.invokeNativeModule("Calc", "describe", new JSONArray("[{\"name\": \"apple\", \"count\": 3}]"), success, failure);

        assertEquals("apple:3", success.calls.get(0)[0]);
    }

    @Test
    public void synchronousMethodReturnsItsValue() throws Exception {
        adapter.invokeNativeModule("Calc", "upper", new JSONArray("[\"mrn\"]"), success, failure);

        assertEquals("MRN", success.calls.get(0)[0]);
    }

    @Test
    public void allConstantsAreKeyedByModuleName() throws Exception {
        // A pseudo-module call with null arguments; the single result map has one entry per
        // registered module name.
        adapter.invokeNativeModule("MRN", "getAllConstants", null, success, failure);

        ReadableMap constants = (ReadableMap) success.calls.get(0)[0];
        assertEquals("1.0", constants.getMap("Calc").getString("VERSION"));
    }

    @Test(expected = NativeModuleAdapterException.class)
    public void unknownModuleIsAnError() throws Exception {
        // Given an empty argument array, the unknown module name alone must cause the exception.
        adapter.invokeNativeModule("Missing", "any", new JSONArray(), success, failure);
    }

    @Test(expected = NativeModuleAdapterException.class)
    public void unknownMethodIsAnError() throws Exception {
        adapter.invokeNativeModule("Calc", "missing", new JSONArray(), success, failure);
    }
}
