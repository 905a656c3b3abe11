package com.sankuai.common.utils;

/**
 * Shrunk name of CodecUtils, kept for its callers.
 */
public class b_2 {
    public static byte[] a(String text) {
        return CodecUtils.decode(text);
    }

    public static String d(byte[] bytes) {
        return CodecUtils.encode(bytes);
    }
}
