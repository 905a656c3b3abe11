package com.meituan.android.payrouter.remake.base;

/**
 * Handles the back key on a route's page; true when it did.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
