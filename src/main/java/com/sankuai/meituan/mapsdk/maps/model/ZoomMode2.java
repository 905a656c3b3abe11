/*
 * Two zoom modes, each paired with the integer that getValue returns.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public enum ZoomMode2 {
    DEFAULT(0),
    ZOOM_OUT_IN(1);

    private final int value;

    ZoomMode2(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }
}
