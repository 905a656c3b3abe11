/*
 * Carries the settings for one native probe task, filled in by buildProbeParams; both of its
 * string serializer methods return null.
 */
package com.meituan.mquic.base.probe;

import com.meituan.android.cipstorage.Serializer;

public final class ProbeParams implements Serializer {
    int type;
    String ip;
    int count;
    int interval;
    int timeout;
    int port;

    @Override
    public final Object deserializeFromString(String s) {
        return null;
    }

    @Override
    public final String serializeAsString(Object object) {
        return null;
    }
}
