package com.meituan.met.mercury.load.core;

import android.content.Context;

/**
 * Entry point of the launch task: sets up the resource loader with the given environment.
 */
public final class LoadManager {

    private LoadManager() {
    }

    public static void init(Context context, LoadConfig config) {
        DDLoaderRegistry.init(context, config);
    }
}
