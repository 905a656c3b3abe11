package com.meituan.msi.util;

import com.meituan.msi.api.network.INetDataSource;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The raw call factory the network APIs send through (Shark), and the source of measured network
 * quality, set once at start.
 */
public class MSICallFactory {
    private static volatile RawCall.Factory pureSharkFactory;
    private static volatile INetDataSource netDataSource;

    public static void setPureSharkFactory(RawCall.Factory factory, INetDataSource dataSource) {
        pureSharkFactory = factory;
        netDataSource = dataSource;
    }

    public static RawCall.Factory getPureSharkFactory() {
        return pureSharkFactory;
    }

    public static INetDataSource getNetDataSource() {
        return netDataSource;
    }
}
