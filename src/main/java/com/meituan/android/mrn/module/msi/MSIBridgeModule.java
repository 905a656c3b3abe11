/*
 * Connects React Native JS to an MSI ApiPortal that is built once in the constructor, with its
 * activity context and container info taken from the React context; JS reaches it through invoke
 * and syncInvoke. APIs that need another Activity's result go through navigateForResult. It stores
 * the callback in mPending under a generated request code, and the activity-event listener removes
 * and runs the callback when that code returns. mPending is the only state these paths share, and
 * it is guarded by locking on itself.
 */
package com.meituan.android.mrn.module.msi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.NavActivityInfo;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.dispather.IEventDispatcher;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The native module "MSIBridge": the bridge from an MRN page's JS to MSI APIs. It holds the page's API portal
 * and starts the Activities MSI APIs open for a result, answering their callbacks. The portal's context is the
 * page's React context (the MRN APIs read it) and its activity the page's current activity.
 */
public class MSIBridgeModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MSIBridge";
    /**
     * Request codes run from 0x4D00 to 0x4DFF because only the counter's low 8 bits are added:
     * call 0 gets 0x4D00, and call 257 gets 0x4D01.
     */
    private static final int REQUEST_CODE_BASE = 0x4D00;
    private static final AtomicInteger NEXT_REQUEST = new AtomicInteger();

    /**
     * Callbacks waiting for an Activity result, keyed by request code. Each is removed when its
     * result arrives or when starting the Activity fails.
     */
    private final SparseArray<IActivityResultCallBack> mPending = new SparseArray<>();
    private ApiPortal mApiPortal;

    public MSIBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                IActivityResultCallBack callBack;
                // Lookup and removal happen together under the lock, so a request code is answered
                // at most once. Results with codes this module never registered find null and are
                // ignored.
                synchronized (mPending) {
                    callBack = mPending.get(requestCode);
                    mPending.remove(requestCode);
                }
                // The callback runs outside the lock, so the lock covers only the map access.
                if (callBack != null) {
                    callBack.onActivityResult(resultCode, data);
                }
            }
        });
        final MSIBridgeModule module = this;
        mApiPortal = new ApiPortal.Builder()
                .setContainerInfoContext(new MRNContainerContextImpl(reactContext))
                .setActivityContext(new IActivityContext() {
                    @Override
                    public Activity getActivity() { return module.getCurrentActivity(); }
                    @Override
                    public Context getContext() { return reactContext; }
                    @Override
                    public Lifecycle.State getLifecycleState() { return null; }
                    @Override
                    public void startActivityForResult(int requestCode, Intent intent, IActivityResultCallBack callBack) {
                        navigateForResult(module, intent, null, callBack);
                    }
                })
                .setEventDispatcher(new IEventDispatcher() {
                    @Override
                    public void dispatch(EventType type, String name, String data, BroadcastEvent event) { }
                    @Override
                    public void dispatchInner(String name, String data) { }
                })
                .build();
    }

    /** JS's asynchronous MSI call: the request JSON {name, scope, args, ...}; the promise gets MSI's answer. */
    @ReactMethod
    public void invoke(String request, final Promise promise) {
        mApiPortal.invokeAsync(new StringRequestData.Builder().requestData(request).build(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) { promise.resolve(data); }
            @Override
            public void onFail(String error) { promise.resolve(error); }
        });
    }

    /** JS's synchronous MSI call (the *Sync APIs). */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String syncInvoke(String request) {
        // Runs on the JS thread and blocks it until the portal returns.
        return mApiPortal.invoke(new StringRequestData.Builder().requestData(request).build());
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public ApiPortal getApiPortal() {
        return mApiPortal;
    }

    public void setApiPortal(ApiPortal apiPortal) {
        mApiPortal = apiPortal;
    }

    public static Activity getCurrentActivity(MSIBridgeModule module) {
        return module.getCurrentActivity();
    }

    /** Starts the intent for a result; the callback is told the result, or why it could not start. */
    public static void navigateForResult(MSIBridgeModule module, Intent intent, NavActivityInfo navActivityInfo,
            IActivityResultCallBack callBack) {
        Activity activity = module.getCurrentActivity();
        if (activity == null) {
            if (callBack != null) {
                callBack.onFail(-1, "activity is null");
            }
            return;
        }
        int requestCode = REQUEST_CODE_BASE + (NEXT_REQUEST.getAndIncrement() & 0xFF);
        // The callback is stored before the Activity starts, so a result that arrives right after
        // is found. With a null callback the Activity still starts, but its result is dropped.
        if (callBack != null) {
            synchronized (module.mPending) {
                module.mPending.put(requestCode, callBack);
            }
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            synchronized (module.mPending) {
                module.mPending.remove(requestCode);
            }
            if (callBack != null) {
                callBack.onFail(-1, String.valueOf(e.getMessage()));
            }
        }
    }
}
