/*
 * Thin wrappers over Android Base64: encoding writes one line with no breaks, decoding uses the
 * default flags, and null goes through as null.
 */
package com.sankuai.common.utils;

import android.util.Base64;

/**
 * Base64 text of bytes and back.
 */
public class CodecUtils {
    public static String encode(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.DEFAULT);
    }
}
