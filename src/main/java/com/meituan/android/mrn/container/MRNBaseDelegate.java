/*
 * Lets an activity's result reach a JS caller that opened it. A Promise or KNB callback wrapper is
 * stored against an activity in a static weak map. When the delegate's activity gets a result,
 * onPageRouterActivityResult looks up that activity's entry and delivers the data. A Promise is
 * resolved with a WritableMap, and a wrapper's callback is invoked with its id and a JSON string.
 * The static initializer builds the map and the lifecycle callbacks. The first add registers the
 * callbacks with the Application, and from then on a destroyed activity's entry is removed.
 */
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.services.KNBBridgeStrategy;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class MRNBaseDelegate {
    private static final String TAG = "MRNBaseDelegate";
    /**
     * Maps each activity to its pending Promise or CallbackWrapper; weak keys let an entry vanish
     * once its activity is no longer reachable, even if onActivityDestroyed never runs.
     */
    private static WeakHashMap<Activity, Object> promiseMaintains;

    /**
     * Weak so the delegate does not keep its activity alive; getActivity returns null before
     * setActivity and after the activity is collected.
     */
    protected WeakReference<Activity> mActivityRef;

    /**
     * Set right after the first registration, so the lifecycle callbacks are added to the
     * Application at most once.
     */
    private static boolean hasRegister = false;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    static {
        // Runs at class load, so the map and callbacks exist before any add or result call;
        // addPromiseOrCallback still rebuilds them if they are null.
        initMaintains();
        initLifecycleCallback();
    }

    public Activity getActivity() {
        if (mActivityRef == null) {
            return null;
        }
        return mActivityRef.get();
    }

    public void setActivity(Activity activity) {
        this.mActivityRef = new WeakReference<>(activity);
    }

    /**
     * Delivers a result to whatever was stored for this delegate's activity. A non-empty
     * "resultData" string extra wins; otherwise the full extras are sent, as a nested map for a
     * Promise or as Bundle.toString() text for a callback. Both codes are then added: resultCode
     * -1, requestCode 7 and null data give {resultCode:-1, requestCode:7}. Any error is logged and
     * not rethrown.
     */
    @Deprecated
    protected void onPageRouterActivityResult(int requestCode, int resultCode, Intent data){
        try {
            Activity activity = getActivity();
            if(activity != null && promiseMaintains != null && promiseMaintains.containsKey(activity)) {
                Object obj = promiseMaintains.get(activity);
                if (obj instanceof Promise) {
                    Promise promise = (Promise) obj;
                    WritableMap writableMap = Arguments.createMap();

                    if (data != null) {
                        if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                            writableMap.putString("resultData", data.getStringExtra("resultData"));
                        } else if (data.getExtras() != null) {
                            writableMap.putMap("resultData", Arguments.fromBundle(data.getExtras()));
                        }
                    }

                    // At this point only "resultData" can be present, so the result and request
                    // codes are always added.
                    if (!writableMap.hasKey("resultCode")) {
                        writableMap.putInt("resultCode", resultCode);
                    }

                    if (!writableMap.hasKey("requestCode")) {
                        writableMap.putInt("requestCode", requestCode);
                    }

                    promise.resolve(writableMap);
                } else if (obj instanceof KNBBridgeStrategy.CallbackWrapper) {
                    JSONObject jsonObject = new JSONObject();

                    if (data != null) {
                        if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                            jsonObject.put("resultData", data.getStringExtra("resultData"));
                        } else if (data.getExtras() != null) {
                            jsonObject.put("resultData", data.getExtras().toString());
                        }
                    }

                    if (!jsonObject.has("resultCode")) {
                        jsonObject.put("resultCode", resultCode);
                    }

                    if (!jsonObject.has("requestCode")) {
                        jsonObject.put("requestCode", requestCode);
                    }

                    KNBBridgeStrategy.CallbackWrapper callbackWrapper = (KNBBridgeStrategy.CallbackWrapper) obj;
                    Callback callback = callbackWrapper.callback;
                    if (callback != null) {
                        // The reply passes the wrapper's callbackId first, then the JSON text of
                        // the result.
                        callback.invoke(callbackWrapper.callbackId, jsonObject.toString());
                    }
                }
            }
        } catch (Throwable e) {
            com.facebook.common.logging.a_2.e("MRNBaseDelegate", null, e);
        }
    }

    /**
     * Stores value as the handler for activity, replacing any earlier one, and ignores a null
     * activity or value. It rebuilds the map or callbacks if they are null. On first use it
     * registers the callbacks through this activity's Application.
     */
    @Deprecated
    private static void addPromiseOrCallback(Activity activity, Object value) {
        if (activity == null || value == null) {
            return;
        }

        if (promiseMaintains == null) {
            initMaintains();
        }

        if (lifecycleCallbacks == null) {
            initLifecycleCallback();
        }

        if (!hasRegister) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            hasRegister = true;
        }

        promiseMaintains.put(activity, value);
    }

    /**
     * Registers a KNB bridge callback to receive results delivered to this activity.
     */
    @Deprecated
    public static void addCallback(Activity activity, KNBBridgeStrategy.CallbackWrapper callbackWrapper) {
        addPromiseOrCallback(activity, callbackWrapper);
    }

    /**
     * Registers a Promise to be resolved with results delivered to this activity.
     */
    @Deprecated
    public static void addPromise(Activity activity, Promise promise) {
        addPromiseOrCallback(activity, promise);
    }

    @Deprecated
    private static void initLifecycleCallback() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            // Drops the stored handler once its activity is destroyed, so no later result can
            // reach it.
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null && promiseMaintains != null && promiseMaintains.containsKey(activity)) {
                    promiseMaintains.remove(activity);
                }
            }
        };
    }

    @Deprecated
    private static void initMaintains() {
        promiseMaintains = new WeakHashMap<>();
    }

}
