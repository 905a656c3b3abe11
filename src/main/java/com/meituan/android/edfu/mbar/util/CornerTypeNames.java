package com.meituan.android.edfu.mbar.util;

/**
 * Names the corner types of a rounded-corner transformation. A corner type is stored as its
 * position in {@link #NAMES} plus one, 0 standing for none; the names tell which corners are
 * rounded.
 */
public final class CornerTypeNames {
    private static final String[] NAMES = {
            "ALL",
            "TOP_LEFT", "TOP_RIGHT", "BOTTOM_LEFT", "BOTTOM_RIGHT",
            "TOP", "BOTTOM", "LEFT", "RIGHT",
            "OTHER_TOP_LEFT", "OTHER_TOP_RIGHT", "OTHER_BOTTOM_LEFT", "OTHER_BOTTOM_RIGHT",
            "DIAGONAL_FROM_TOP_LEFT", "DIAGONAL_FROM_TOP_RIGHT"
    };

    private CornerTypeNames() {
    }

    /** The name of a stored corner type, "null" for 0 or an unknown value. */
    public static String nameOf(int cornerType) {
        if (cornerType <= 0 || cornerType > NAMES.length) {
            return "null";
        }
        return NAMES[cornerType - 1];
    }
}
