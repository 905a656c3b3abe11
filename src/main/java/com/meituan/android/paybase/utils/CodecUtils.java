package com.meituan.android.paybase.utils;

/**
 * Turns the Base64 data of pay messages back into bytes.
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    public static byte[] decode(String data) {
        return Base64Utils.decode(data);
    }
}
