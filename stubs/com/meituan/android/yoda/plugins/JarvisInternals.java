/*
 * Stand-in for the verification (Yoda) SDK, which no registry serves: only what passport calls.
 */
package com.meituan.android.yoda.plugins;

/**
 * What the host tells the verification SDK: the network environment (1 online, 2 stage, 3 dev,
 * 4 beta).
 */
public abstract class JarvisInternals {
    public int getNetEnv() {
        return 1;
    }
}
