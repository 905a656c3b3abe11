/*
 * Wraps Android Base64 with NO_WRAP, so encoded strings carry no line breaks and decoding uses the
 * same flag.
 */
package com.meituan.android.paybase.utils;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        // Malformed input makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
