package com.meituan.android.loader.impl;

/**
 * Whether any native library has been loaded through the dynamic loader.
 */
public final class LoaderState {

    public static volatile boolean libLoaded;

    private LoaderState() {
    }
}
