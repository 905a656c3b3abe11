package com.meituan.android.payrouter.remake.base;

/**
 * Told when a route ends; timeout is true when it ran out of time.
 */
public interface RouterFinishListener {
    void onRouterFinish(boolean timeout);
}
