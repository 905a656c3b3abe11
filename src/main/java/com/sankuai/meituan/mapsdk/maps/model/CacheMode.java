/*
 * Two cache modes, each paired with a fixed integer that getValue returns.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public enum CacheMode {
    NoCache(0),
    QualityLow(1);

    private int value;

    CacheMode(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
