package com.meituan.android.payrouter.remake.router.context;

import com.meituan.android.payrouter.remake.result.RouterResult;

/**
 * Ends a route with its result.
 */
public interface RouterResultCallback {
    void onResult(RouterResult result);
}
