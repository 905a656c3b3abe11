package org.chromium.meituan.net.impl;

import android.content.Context;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * Starting the engine's native side needs its library, which the stand-in does not have.
 */
public final class CronetLibraryLoader {
    private CronetLibraryLoader() {
    }

    public static void a(Context context, a_2 builder) {
        throw new UnsatisfiedLinkError("cronet native library not loaded");
    }
}
