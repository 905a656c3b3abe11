/*
 * Listens for network quality changes from NetMonitor, which initNativeServices registers it with.
 * It passes each new level to the native call N.Mr9UpVN5 only while the native library is loaded,
 * and prints any error instead of throwing.
 */
package com.meituan.cronet.config;

import J.N;

import com.dianping.nvnetwork.shark.monitor.NetworkQuality;
import com.dianping.nvnetwork.shark.monitor.NetQualityListener;
import com.meituan.cronet.CronetSoLoader;

final class SharkChangeForwarder implements NetQualityListener {
    public SharkChangeForwarder() {
    }

    @Override
    public final void onChange(NetworkQuality quality) {

        try {
            if (CronetSoLoader.isLoaded()) {
                N.Mr9UpVN5(quality.getLevel());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
