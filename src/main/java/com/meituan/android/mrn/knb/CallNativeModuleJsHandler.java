/*
 * Runs a web page's call into MRN native modules. exec reads module, method and params from the
 * page's arguments, gets the adapter for the page's host (built once and cached), and asks it to
 * invoke the method. On success the first value goes back wrapped as data; on error the first
 * value is turned into JSON text and sent as the error message.
 */
package com.meituan.android.mrn.knb;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.engine.MRNInstanceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The KNB bridge method "MRN.callNativeModules": a web page calls a method of the MRN container's native
 * modules, args {module, method, params: [...]}; the answer is {data: result}, or the module's error.
 * ("MRN" / "getAllConstants" answers every module's constants.)
 */
public class CallNativeModuleJsHandler extends BaseJsHandler {
    /**
     * One adapter per host; the weak keys let an entry go once its host is no longer otherwise
     * referenced.
     */
    private static final Map<JsHost, NativeModuleAdapter> ADAPTERS = new WeakHashMap<>();

    /**
     * Synchronized so two calls from the same host cannot build and initialize two adapters; a
     * failed initialize throws before put, so nothing is cached and the next call tries again.
     */
    private static synchronized NativeModuleAdapter adapterOf(JsHost host) throws NativeModuleAdapterException {
        NativeModuleAdapter adapter = ADAPTERS.get(host);
        if (adapter == null) {
            adapter = new NativeModuleAdapter(host, MRNInstanceManager.getContainerPackages(), null);
            adapter.initialize();
            ADAPTERS.put(host, adapter);
        }
        return adapter;
    }

    @Override
    public void exec() {
        JSONObject args = jsBean() == null ? null : jsBean().argsJson;
        String module = args == null ? null : args.optString("module", null);
        String method = args == null ? null : args.optString("method", null);
        if (module == null || method == null) {
            jsCallbackError(-1, "module and method are required");
            return;
        }
        JSONArray params = args.optJSONArray("params");
        try {
            // A missing params array is sent as an empty one, so a method without arguments needs
            // no params key.
            adapterOf(jsHost()).invokeNativeModule(module, method, params == null ? new JSONArray() : params,
                    result -> answer(result.length > 0 ? result[0] : null),
                    error -> jsCallbackError(-1, error.length > 0 ? String.valueOf(toJson(error[0])) : "failed"));
        } catch (Exception e) {
            jsCallbackError(-1, String.valueOf(e.getMessage()));
        }
    }

    private void answer(Object value) {
        JSONObject result = new JSONObject();
        try {
            result.put("data", toJson(value));
        } catch (JSONException e) {
            jsCallbackError(-1, e.getMessage());
            return;
        }
        jsCallback(result);
    }

    private static Object toJson(Object value) {
        if (value instanceof ReadableMap) {
            return new JSONObject(((ReadableMap) value).toHashMap());
        }
        if (value instanceof ReadableArray) {
            return new JSONArray(((ReadableArray) value).toArrayList());
        }
        // Null becomes JSONObject.NULL so the data key is still present in the answer;
        // JSONObject.put would drop a key whose value is plain null.
        return value == null ? JSONObject.NULL : value;
    }
}
