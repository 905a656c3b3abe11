/*
 * Stand-in for the app's security SDK (a native library this build does not have). It keeps the
 * application context; it has no keys, so it encrypts nothing.
 */
package com.meituan.android.common.mtguard;

import android.content.Context;

public final class MTGuard {
    private static volatile Context context;

    private MTGuard() {
    }

    public static void init(Context context) {
        MTGuard.context = context.getApplicationContext();
    }

    /** The native cipher is absent: null, which callers treat as a failed encryption. */
    public static byte[] encryptAppMode(byte[] data, byte[] edk, byte[] dk) {
        return null;
    }
}
