package com.meituan.android.payrouter.remake.base;

/**
 * Told when a route's page window gains or loses focus.
 */
public interface WindowFocusHandler {
    void onWindowFocusChanged(boolean hasFocus);
}
