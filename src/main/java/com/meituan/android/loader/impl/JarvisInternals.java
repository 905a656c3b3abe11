package com.meituan.android.loader.impl;

import android.app.Application;

import com.meituan.android.loader.DynLoader;

/**
 * Despite its name, the entry that initializes {@link DynLoader} at launch.
 */
public final class JarvisInternals {

    private JarvisInternals() {
    }

    public static void init(Application application, DynLoaderConfig config) {
        DynLoader.init(application, config);
    }
}
