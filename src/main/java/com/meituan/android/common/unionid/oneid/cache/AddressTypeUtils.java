package com.meituan.android.common.unionid.oneid.cache;

/**
 * Levels of an address type: 1 a whole city, 2 an area of a city; other values are exact
 * addresses.
 */
public final class AddressTypeUtils {
    public static final int TYPE_CITY = 1;
    public static final int TYPE_AREA = 2;

    private AddressTypeUtils() {
    }

    public static boolean isCityLevel(int type) {
        return type == TYPE_CITY;
    }

    public static boolean isAreaLevel(int type) {
        return type == TYPE_AREA;
    }
}
