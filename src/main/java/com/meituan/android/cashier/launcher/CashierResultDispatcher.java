/*
 * Pairs each cashier launch with its result through a uniqueId. launchCashier generates the id,
 * stores a weak reference to the callback under it, appends the id as the "uniqueId" query
 * parameter and starts a VIEW activity. dispatchResult later finds the callback by the message
 * tag. Both maps are plain static HashMaps with no locking; LocalBroadcastManager delivers
 * broadcasts to the receiver on the main thread. registerReceiver must run before results are
 * sent, or broadcasts from CashierResultMessage.send reach no receiver.
 */
package com.meituan.android.cashier.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.cashier.widget.CashierUtils;
import com.meituan.android.paycommon.lib.config.HkeConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class CashierResultDispatcher {
    /**
     * Weak references keep this map from holding callbacks alive; once a callback is collected,
     * results for its id go to pendingResults.
     */
    private static final HashMap<String, WeakReference<CashierResultCallback>> callbacks = new HashMap();
    /**
     * Holds results that found no live callback or were declined, keyed by uniqueId; a later
     * result with the same id replaces the earlier one.
     */
    private static final HashMap<String, CashierResultMessage> pendingResults = new HashMap();

    public static void dispatchResult(CashierResultMessage message) {
        // The tag is the lookup key, so the sender must put the uniqueId returned by
        // launchCashier in it.
        String uniqueId = message.getTag();
        WeakReference<CashierResultCallback> callbackReference = callbacks.get(uniqueId);
        if (callbackReference != null && callbackReference.get() != null) {
            CashierResultCallback callback = callbackReference.get();
            // True means handled, so the registration is removed and the id is used once; false
            // leaves the callback registered and parks the message.
            if (callback.handleResult(message)) {
                callbacks.remove(uniqueId);
            } else {
                pendingResults.put(uniqueId, message);
            }
        } else {
            pendingResults.put(uniqueId, message);
        }

    }

    /**
     * Returns the generated id for matching results: a url ending "?x=1" is launched as
     * "?x=1&uniqueId=<id>".
     */
    public static String launchCashier(Activity activity, String url, CashierResultCallback callback) {
        String uniqueId = CashierUtils.generateUniqueId();
        callbacks.put(uniqueId, new WeakReference(callback));
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        uriBuilder.appendQueryParameter("uniqueId", uniqueId);
        Uri uri = uriBuilder.build();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Clear-top plus single-top reuses a running instance of the target activity in the task,
        // delivering the Intent to onNewIntent instead of stacking a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Restricts resolution to activities in the host application's own package.
        intent.setPackage(HkeConfig.getProvider().getApplicationContext().getPackageName());
        activity.startActivityForResult(intent, 65425);
        return uniqueId;
    }

    public static void registerReceiver() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HkeConfig.getProvider().getApplicationContext())
                .registerReceiver(CashierResultBroadcastReceiver.getInstance(), CashierResultBroadcastReceiver.createIntentFilter());
    }
}
