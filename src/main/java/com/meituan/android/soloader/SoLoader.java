package com.meituan.android.soloader;

import android.content.Context;

import com.meituan.android.loader.DynLoader;

/**
 * Loads a native library, packed in the APK or delivered later (see {@link DynLoader}); throws
 * {@link UnsatisfiedLinkError} when it cannot.
 */
public final class SoLoader {

    private SoLoader() {
    }

    /**
     * Lets the loader look in the app's folders.
     */
    public static void init(Context context) {
        DynLoader.init(context, null);
    }

    public static void loadLibrary(String name) {
        if (!DynLoader.load(name)) {
            throw new UnsatisfiedLinkError("cannot load lib" + name + ".so");
        }
    }
}
