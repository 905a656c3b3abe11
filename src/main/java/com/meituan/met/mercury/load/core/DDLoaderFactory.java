package com.meituan.met.mercury.load.core;

/**
 * The loader of a business.
 */
public final class DDLoaderFactory {

    private DDLoaderFactory() {
    }

    public static DDLoader getLoader(String business) {
        return DDLoaderRegistry.getLoader(business);
    }
}
