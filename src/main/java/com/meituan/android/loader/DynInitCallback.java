package com.meituan.android.loader;

/**
 * Called once {@link DynLoader} is initialized (at once if it already is).
 */
public interface DynInitCallback {
    void onInitFinished();
}
