package com.meituan.android.common.fingerprint.provider;

import com.meituan.android.common.fingerprint.info.JarvisInternals;

/**
 * What the app gives the fingerprint: ids, channel, keys and the server time.
 */
public interface DeviceProvider {
    JarvisInternals getCachedLocation();

    String key();

    String getChannel();

    String getUUID();

    String getPushToken();

    String getMagicNumber();

    String business();

    String dpid();

    String source();

    long serverCurrentTimeMillions();
}
