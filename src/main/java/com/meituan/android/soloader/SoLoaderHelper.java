package com.meituan.android.soloader;

import android.content.Context;

/**
 * Sets up {@link SoLoader} at launch.
 */
public final class SoLoaderHelper {

    private SoLoaderHelper() {
    }

    public static void init(Context context) {
        SoLoader.init(context);
    }
}
