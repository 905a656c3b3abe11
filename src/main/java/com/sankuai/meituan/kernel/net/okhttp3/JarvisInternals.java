/*
 * Makes random trace ids from one shared SecureRandom.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Trace ids for requests: 16 random hex digits.
 */
final class JarvisInternals {
    private static final SecureRandom RANDOM = new SecureRandom();

    private JarvisInternals() {
    }

    static String generateTraceId() {
        // %x prints a negative long as unsigned and %016 pads with zeros, so 255 gives
        // 00000000000000ff.
        return String.format(Locale.US, "%016x", RANDOM.nextLong());
    }
}
