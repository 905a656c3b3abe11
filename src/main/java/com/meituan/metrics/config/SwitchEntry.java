package com.meituan.metrics.config;

/**
 * A key switched off by the remote config, with the time it was switched off.
 */
public class SwitchEntry {
    public final String key;
    public final long since;

    public SwitchEntry(String key, long since) {
        this.key = key;
        this.since = since;
    }
}
