/*
 * Broadcast receiver bound to one CommonHybridRouterAdapter and one key. On any broadcast,
 * whatever the Intent holds, it first resets the adapter's state. It then removes the key from the
 * RouterManager2 instance returned for the adapter's trace.
 */
package com.meituan.android.cashier.newrouter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.android.payrouter.remake.router.manager.RouterManager2;

final class RouterReceiver extends BroadcastReceiver {

    final CommonHybridRouterAdapter adapter;
    final String key;

    RouterReceiver(CommonHybridRouterAdapter adapter, String key) {
        this.adapter = adapter;
        this.key = key;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        CommonHybridRouterAdapter.resetState(adapter);
        RouterManager2.forTrace(adapter.getTrace()).remove(key);
    }
}
