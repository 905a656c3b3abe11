/*
 * Exposes MSI API calls to JS in three forms: asynchronous with success and error callbacks,
 * blocking synchronous returning a string, and a component path keyed by callbackID. The MSI call
 * object is looked up lazily and reused once it is non-null. On the component path, a result and a
 * callback registration can arrive in either order. Both handlers run on the UI thread and meet
 * through two maps, where the first arrival is stored and the second consumes and removes it.
 */
package com.sankuai.meituan.mrn.newarch.msi;

import androidx.annotation.NonNull;

import com.facebook.newarch.react.bridge.Callback;
import com.facebook.newarch.react.bridge.ReactApplicationContext;
import com.facebook.newarch.react.bridge.ReactMethod;
import com.facebook.newarch.react.bridge.UiThreadUtil;
import com.facebook.newarch.react.module.annotations.ReactModule;
import com.meituan.android.rn.ext.components.msi.IMSIModule;
import com.meituan.android.rn.ext.components.msi.IMsiCall;
import com.meituan.android.rn.mrnmodule.IModuleManager;
import com.sankuai.meituan.mrn.newarch.specs.NativeMSIModuleSpec;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

@ReactModule(name = NativeMSIModule.TAG)
public class NativeMSIModule extends NativeMSIModuleSpec {
    public static final String TAG = "MSIModule";
    /**
     * Callbacks registered before their result arrived, keyed by callbackID.
     */
    private final Map<String, Callback> componentAPIInvokeCallbacks = new ConcurrentHashMap<>();
    /**
     * Results that arrived before any callback was registered, keyed by callbackID.
     */
    private final Map<String, String> componentAPIInvokeRes = new ConcurrentHashMap<>();
    private IMsiCall msiCall;
    private IModuleManager moduleManager;

    public NativeMSIModule(ReactApplicationContext reactContext, IModuleManager iModuleManager) {
        super(reactContext);
        moduleManager = iModuleManager;
    }

    private IMsiCall getMsiCall() {
        if (msiCall == null) {
            // Cached once non-null; a null lookup is retried on the next call.
            msiCall = moduleManager.getModule(IMSIModule.class).getMsiCall(getReactApplicationContext());
        }
        return msiCall;
    }



    @Override
    public void invalidate() {
        // Drops pending results and waiting callbacks held by this module.
        componentAPIInvokeRes.clear();
        componentAPIInvokeCallbacks.clear();
    }

    @ReactMethod
    @Override
    public void invoke(String apiName, Callback successCallback, Callback errorCallback) {
        if (getMsiCall() == null) {
            if (errorCallback != null) {
                errorCallback.invoke("msi not init");
            }
        } else {
            getMsiCall().invokeAsync(apiName, new ForwardingMsiCallback(successCallback, errorCallback));
        }
    }


    /**
     * callbackID receives "msi not init" when MSI is not initialized, otherwise the async call's
     * result, or its error's JSON (the last argument of an error).
     */
    public void invokeForComponentByViewManager(String apiName, String callbackID) {
        if (getMsiCall() == null) {
            onResult(callbackID, "msi not init");
        } else {
            getMsiCall().invokeAsync(apiName,
                    new ForwardingMsiCallback(resultForwarder(callbackID), resultForwarder(callbackID)));
        }
    }

    private Callback resultForwarder(final String callbackID) {
        // Taking the last argument lets success (one argument) and error (name, code, JSON) both
        // yield a JSON string. String.valueOf turns a null JSON into the text null, and an empty
        // argument list gives an empty string.
        return args -> onResult(callbackID,
                args != null && args.length > 0 ? String.valueOf(args[args.length - 1]) : "");
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    @Override
    public String invokeSync(String apiName) {
        if (getMsiCall() == null) {
            return "msi not init";
        }
        return getMsiCall().invokeSync(apiName);
    }

    private void onResult(final String callbackID, final String result) {
        // Running on the UI thread keeps this lookup-then-store from interleaving with
        // registerComponentAPICallback. A result that finds no waiting callback is cached for a
        // later registration.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Callback callback = componentAPIInvokeCallbacks.get(callbackID);
                if (callback != null) {
                    componentAPIInvokeCallbacks.remove(callbackID);
                    callback.invoke(result);
                } else {
                    componentAPIInvokeRes.put(callbackID, result);
                }
            }
        });
    }

    @ReactMethod
    @Override
    public void registerComponentAPICallback(final String callbackID, final Callback callback) {
        // A cached result is delivered at once and removed; otherwise the callback waits for
        // onResult. A second registration under the same id replaces the first.
        UiThreadUtil.runOnUiThread(() -> {
            String cache = componentAPIInvokeRes.get(callbackID);
            if (cache != null) {
                componentAPIInvokeRes.remove(callbackID);
                callback.invoke(cache);
            } else {
                componentAPIInvokeCallbacks.put(callbackID, callback);
            }
        });
    }


    @NonNull
    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void initialize() {
    }

    public ReactApplicationContext getReactContext() {
        return getReactApplicationContext();
    }
}
