/*
 * Read-only view of a running route: its trace, its host Activity, the request that receives its
 * outcome, and typed service slots.
 */
package com.meituan.android.payrouter.remake.router.context;

import android.app.Activity;

import com.meituan.android.payrouter.remake.manager.RouterSlot;

public interface RouterContext {
    String getTrace();

    Activity getActivity();

    RouterRequest request();

    <T> RouterSlot<T> getService(Class<T> serviceClass);
}
