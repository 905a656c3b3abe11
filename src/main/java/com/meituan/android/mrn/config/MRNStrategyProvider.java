package com.meituan.android.mrn.config;

/**
 * The strategy provider in force: the one set on MRNStrategyManager, else the default one.
 */
public class MRNStrategyProvider {
    private static final IMRNStrategyProvider DEFAULT = new AbstractMRNStrategyProvider();

    public static IMRNStrategyProvider instance() {
        IMRNStrategyProvider provider = MRNStrategyManager.sharedInstance().getStrategyProvider();
        return provider != null ? provider : DEFAULT;
    }
}
