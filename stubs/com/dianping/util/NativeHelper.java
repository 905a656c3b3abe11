package com.dianping.util;

/**
 * Stand-in for the native MApi cipher library (not shipped): it never loads, so MApiCodec takes
 * its Java path and these entry points are not reached.
 */
public final class NativeHelper {
    public static final boolean loaded = false;

    private NativeHelper() {
    }

    public static byte[] ndug(byte[] data, byte[] key, byte[] iv) {
        throw new UnsupportedOperationException("native cipher not loaded");
    }

    public static boolean ne(byte[] in, byte[] out, byte[] key, byte[] iv) {
        throw new UnsupportedOperationException("native cipher not loaded");
    }
}
