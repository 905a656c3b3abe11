package com.cmic.sso.sdk.async;

import java.util.Random;

/**
 * Sampling of reports: e(rate) is true for about rate of the calls.
 */
public final class g {
    private static volatile Random random = new Random();

    private g() {
    }

    /**
     * Starts a fresh sampling sequence.
     */
    public static void f() {
        random = new Random();
    }

    public static boolean e(float rate) {
        return rate > 0f && random.nextFloat() < rate;
    }
}
