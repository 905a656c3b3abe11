package com.miui.deviceid;

import android.content.Context;

/**
 * Stand-in for MIUI's device-id helper (vendor service, not served, obfuscated names): b tells
 * whether the service is supported (never), a gives the OAID (none).
 */
public final class a_2 {
    private a_2() {
    }

    public static boolean b() {
        return false;
    }

    public static String a(Context context) {
        return null;
    }
}
