package com.meituan.android.paycommon.lib.hybrid;

/**
 * Hears the pages of the app come and go.
 */
public interface PageLifecycleListener {
    void onPageCreated(String page);

    void onPageResumed();

    void onPageDestroyed();
}
