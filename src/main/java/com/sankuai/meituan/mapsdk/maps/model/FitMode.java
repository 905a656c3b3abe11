/*
 * Two fit modes, width and height, each paired with the integer that getValue returns.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public enum FitMode {
    FIT_WIDTH(0),
    FIT_HEIGHT(1);

    private final int value;

    FitMode(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
