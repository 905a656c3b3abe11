package org.chromium.meituan.net.d_2;

import android.content.Context;

import org.chromium.meituan.net.j;

/**
 * Stand-in for the Cronet network engine's API (a native engine that no registry serves): it loads no native library.
 * Makes the engine builder; a_3 is the library loader the builder is given.
 */
public final class a_2 {
    private a_2() {
    }

    public static j a(Context context) {
        d.g builder = new d.g();
        builder.a = context;
        return builder;
    }

    /** Loads the engine's native library by name. */
    public abstract static class a_3 {
        public abstract void loadLibrary(String libName);
    }
}
