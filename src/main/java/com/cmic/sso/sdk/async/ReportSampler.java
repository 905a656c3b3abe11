package com.cmic.sso.sdk.async;

import java.util.Random;

/**
 * Sampling of reports: shouldSample(rate) is true for about rate of the calls.
 */
public final class ReportSampler {
    private static volatile Random random = new Random();

    private ReportSampler() {
    }

    /**
     * Starts a fresh sampling sequence.
     */
    public static void reset() {
        random = new Random();
    }

    public static boolean shouldSample(float rate) {
        return rate > 0f && random.nextFloat() < rate;
    }
}
