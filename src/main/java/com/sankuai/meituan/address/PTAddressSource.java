package com.sankuai.meituan.address;

import androidx.annotation.Keep;

/**
 * Where an address came from: chosen by the user or taken from a location fix.
 */
@Keep
public enum PTAddressSource {
    SOURCE_TYPE_USER_CHOOSE,
    SOURCE_TYPE_LOCATE
}
