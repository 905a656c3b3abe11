package com.meituan.android.payrouter.remake.base;

/**
 * Told when the route's page has shown, or failed to show.
 */
public interface RenderCallback {
    void onRendered(boolean successful);
}
