package com.sankuai.meituan.address;

import androidx.annotation.Keep;

/**
 * Where an address came from: chosen by the user or taken from a location fix.
 */
@Keep
public enum PTAddressSource {
    SOURCE_TYPE_USER_CHOOSE(0),
    SOURCE_TYPE_LOCATE(1);

    private final int value;

    PTAddressSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
