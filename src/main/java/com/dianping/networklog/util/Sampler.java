/*
 * Decides at random whether an event is sampled, drawing from one shared Random.
 */
package com.dianping.networklog.util;

import java.util.Random;

public final class Sampler {
    private static final Random random = new Random();

    /**
     * Scales probability and the nextInt bound by 10 together until probability reaches 10, then
     * passes a draw in [0, prob) that falls below it. For 0.25 this gives 2.5 with bound 10, then
     * 25 with bound 100, so draws 0..24 pass, 25 in 100. Scaling stops once the bound reaches
     * 1000000000.
     */
    public static boolean shouldSample(double probability) {
        if (probability <= 0.0D) {
            return false;
        } else if (probability >= 1.0D) {
            return true;
        } else {
            // Scale the probability up to an integer range for nextInt
            int prob;
            for (prob = 1; probability < 10.0D; prob *= 10) {
                probability *= 10.0D;
                if (prob >= 1000000000) {
                    break;
                }
            }

            int random = Sampler.random.nextInt(prob);
            return random < probability;
        }
    }
}
