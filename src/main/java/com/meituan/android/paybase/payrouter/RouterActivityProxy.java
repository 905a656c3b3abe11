/*
 * Routes startActivityForResult launches made for string ids back to the PayRouterResultCallback
 * registered under each id. getInstance keeps one proxy per PayBaseActivity; a callback is
 * registered under an id, startActivityWithCallback picks a free request code and records code to
 * id, and onActivityResult looks the code up and hands the result to that callback. The callback
 * classes and the code table are written into the saved-state Bundle and rebuilt by reflection on
 * restore, so pending results can still be routed after recreation. Listeners form a separate id
 * table that falls back to the activity.
 */
package com.meituan.android.paybase.payrouter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;
import com.meituan.android.paybase.payrouter.callback.PayRouterResultCallback;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.PayLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RouterActivityProxy {

    /**
     * An entry disappears once its activity is collected, which works because the proxy holds the
     * activity only through a WeakReference.
     */
    private final static WeakHashMap proxiesByActivity = new WeakHashMap();

    /**
     * Returned for a null activity; it never claims a result, and being one shared instance, its
     * registrations are seen by every caller passing null.
     */
    private final static RouterActivityProxy EMPTY_PROXY = new RouterActivityProxy() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    };

    private final HashMap<String, PayRouterResultCallback> responseCallbacks = new HashMap<>();

    private final HashMap<String, PayRouterCallback> listeners = new HashMap<>();

    /**
     * Maps each pending request code to its id; not final because onRestoreInstanceState replaces
     * it with the saved copy.
     */
    private HashMap<Integer, String> requestCodes = new HashMap<>();

    /**
     * Null for EMPTY_PROXY, in which case getActivity returns null.
     */
    private WeakReference<PayBaseActivity> activityRef;

    private Bundle savedState;

    RouterActivityProxy() {
        this(null);
    }

    public static RouterActivityProxy getInstance(PayBaseActivity activity) {
        if (activity == null) {
            return EMPTY_PROXY;
        } else {
            RouterActivityProxy proxy = (RouterActivityProxy) proxiesByActivity.get(activity);
            if (proxy == null) {
                proxy = new RouterActivityProxy(activity);
                proxiesByActivity.put(activity, proxy);
            }

            return proxy;
        }
    }

    /**
     * Reads the id that startActivityWithCallback put into the launching intent; a null activity
     * or a missing or empty extra yields the fixed error id.
     */
    public static String getUniqueId(Activity activity) {
        if (activity == null) {
            return "*ERROR*UNIQUE*ID*";
        }

        Intent intent = activity.getIntent();
        String uniqueId = intent.getStringExtra("__key_unique_id");
        return TextUtils.isEmpty(uniqueId) ? "*ERROR*UNIQUE*ID*" : uniqueId;
    }

    private RouterActivityProxy(PayBaseActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public PayBaseActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Example: with 100 and 101 pending, a result for 100 reaches the callback of the id stored
     * under 100, code 100 is freed for reuse and true is returned; an unknown code finds no
     * callback and returns false. The callback itself stays registered.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        PayRouterResultCallback callback = responseCallbacks.get(requestCodes.get(requestCode));
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
            requestCodes.remove(requestCode);
            return true;
        }

        return false;
    }

    @SuppressWarnings({"unchecked"})
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                HashMap<String, Class<? extends PayRouterResultCallback>> restoredInfo =
                        (HashMap<String, Class<? extends PayRouterResultCallback>>)
                                savedInstanceState.getSerializable("saved_key_restored_info");
                // Also reached after a save with no callbacks, since an empty map is still
                // written.
                if (CollectionUtils.isMapEmpty(restoredInfo)) {
                    HashMap<String, Object> scene = new HashMap<>();
                    scene.put("scene", "restoredInfo is empty");
                    PayLogger.logWithParamsAndTags("路由异常", scene, PayLogger.routerErrorTags);
                } else {
                    Set<Map.Entry<String, Class<? extends PayRouterResultCallback>>> entries = restoredInfo.entrySet();
                    for (Map.Entry<String, Class<? extends PayRouterResultCallback>> info : entries) {
                        String id = info.getKey();
                        // Each saved callback class needs a constructor taking the String id; the
                        // rebuilt callback then reads its own state back from the bundle.
                        PayRouterResultCallback callback =
                                info.getValue().getDeclaredConstructor(String.class).newInstance(id);
                        callback.restoreState(savedInstanceState, id, this);
                    }

                    // Reached only after every callback is rebuilt; if any step throws, the old
                    // table is kept and the failure is only logged.
                    requestCodes =
                            (HashMap<Integer, String>)
                                    savedInstanceState.getSerializable("saved_key_restored_index");
                }
            } catch (Exception e) {
                HashMap<String, Object> scene = new HashMap<>();
                scene.put("scene", "RouterActivityProxy_onRestoreInstanceState_Exception");
                scene.put("message", e.getMessage());
                PayLogger.logWithParamsAndTags("路由异常", scene, PayLogger.routerErrorTags);
            }

            // Kept even when restoring failed; a null bundle leaves savedState unchanged.
            this.savedState = savedInstanceState;
        }
    }

    /**
     * Records each non-null callback's class under the id its saveState returns; two callbacks
     * returning the same id keep only the later class.
     */
    public final void onSaveInstanceState(Bundle outState) {
        HashMap<String, Class<? extends PayRouterResultCallback>> restoredInfo = new HashMap<>();
        if (!responseCallbacks.isEmpty()) {
            for (PayRouterResultCallback callback : responseCallbacks.values()) {
                if (callback == null) {
                    continue;
                }

                String id = callback.saveState(outState);
                restoredInfo.put(id, callback.getClass());
            }
        }

        outState.putSerializable("saved_key_restored_info", restoredInfo);
        outState.putSerializable("saved_key_restored_index", requestCodes);
        this.savedState = outState;
    }

    public final void registerCallback(String id, PayRouterResultCallback callback) {
        if (callback != null) {
            responseCallbacks.put(id, callback);
        }
    }

    public final void registerListener(String id, PayRouterCallback callback) {
        listeners.put(id, callback);
    }

    public final PayRouterCallback getListener(String id) {
        PayRouterCallback callback = listeners.get(id);
        // Without a registered listener, the hosting activity handles the callback
        return callback != null ? callback : getActivity();
    }

    /**
     * The id needs a callback from registerCallback first; otherwise, or when the activity is
     * gone, nothing launches and only an error is logged.
     */
    public final void startActivityWithCallback(Intent intent, String id) {
        PayRouterResultCallback callback = responseCallbacks.get(id);
        if (callback == null) {
            HashMap<String, Object> scene = new HashMap<>();
            scene.put("scene", "callback is null");
            PayLogger.logWithParamsAndTags("路由异常", scene, PayLogger.routerErrorTags);
            return;
        }

        ComponentActivity activity = getActivity();
        if (activity != null) {
            intent.putExtra("__key_unique_id", id);

            // Each pending launch gets its own code, starting at 100, so every result reaches
            // the callback of the id that was launched with that code.
            int requestCode = 100;
            // Example: with 100 and 101 pending the new launch gets 102; after 100's result
            // arrives the next launch gets 100 again.
            while (requestCodes.containsKey(requestCode)) {
                requestCode++;
            }
            activity.startActivityForResult(intent, requestCode);
            requestCodes.put(requestCode, id);
        } else {
            HashMap<String, Object> scene = new HashMap<>();
            scene.put("scene", "activity is null");
            PayLogger.logWithParamsAndTags("路由异常", scene, PayLogger.routerErrorTags);
        }
    }

    /**
     * Null until a save, or a restore with a non-null bundle, has run.
     */
    public final Bundle getSavedState() {
        return savedState;
    }
}
