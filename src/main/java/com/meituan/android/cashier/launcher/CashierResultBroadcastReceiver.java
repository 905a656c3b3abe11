/*
 * A singleton receiver that turns a broadcast carrying a "cashier_result" JSON string back into a
 * CashierResultMessage and hands it to CashierResultDispatcher.dispatchResult. createIntentFilter
 * gives the single action it listens for, which is the action CashierResultMessage.send
 * broadcasts. CashierResultDispatcher.registerReceiver registers this one instance with the local
 * broadcast manager.
 */
package com.meituan.android.cashier.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.android.paybase.utils.GsonUtils;

public class CashierResultBroadcastReceiver extends BroadcastReceiver {

    private CashierResultBroadcastReceiver() {}

    /**
     * A null Intent is dropped. A missing extra makes Gson return null, so it is dropped too, and
     * only decoded messages reach the dispatcher.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String extra = intent.getStringExtra("cashier_result");
        CashierResultMessage message = GsonUtils.getFixedNumberGson()
                .fromJson(extra, CashierResultMessage.class);
        if (message != null) {
            CashierResultDispatcher.dispatchResult(message);
        }
    }

    public static CashierResultBroadcastReceiver getInstance() {
        return CashierResultBroadcastReceiver.InstanceHolder.INSTANCE;
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialization guarantees it is created once.
     */
    private static final class InstanceHolder {
        public static final CashierResultBroadcastReceiver INSTANCE = new CashierResultBroadcastReceiver();
    }

    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meituan.android.cashier.ACTION_CASHIER_RESULT");
        return intentFilter;
    }
}
