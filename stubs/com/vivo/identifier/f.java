package com.vivo.identifier;

import android.content.Context;

/**
 * Stand-in for vivo's identifier SDK (vendor service, not served, obfuscated names): c tells
 * whether the service is supported (never), a gives the OAID and b the ad-tracking flag (none).
 */
public final class f {
    private f() {
    }

    public static boolean c(Context context) {
        return false;
    }

    public static String a(Context context) {
        return null;
    }

    public static String b(Context context) {
        return null;
    }
}
