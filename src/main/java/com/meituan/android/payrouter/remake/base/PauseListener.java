package com.meituan.android.payrouter.remake.base;

/**
 * Told when a page pauses.
 */
public interface PauseListener {
    void onPause();
}
