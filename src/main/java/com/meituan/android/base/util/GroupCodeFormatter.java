/*
 * Builds a labelled group code string from a group id, with fixed segments around an optional D
 * segment.
 */
package com.meituan.android.base.util;

import android.text.TextUtils;

/**
 * <pre>
 * a group code formatter
 * Example: AgroupBgroupC0D12E0
 * </pre>
 */
public final class GroupCodeFormatter {

    private static final char ALABEL = 'A';

    private static final char BLABEL = 'B';

    private static final char CLABEL = 'C';

    private static final char DLABEL = 'D';

    private static final char ELABEL = 'E';

    public static String format(int groupId) {
        // For groupId 12 this yields "AgroupBgroupC0D12E0"; for 0 or a negative id the D segment
        // is left out, giving "AgroupBgroupC0E0".
        String code = String.format("%c%s" + "%c%s" + "%c%s" + "%s" + "%c%s", ALABEL, "group", BLABEL, "group", CLABEL,
            "0", groupId > 0 ? DLABEL + String.valueOf(groupId) : "", ELABEL, String.valueOf(0));
        String gValue = null;
        if (!TextUtils.isEmpty(gValue)) {
            code = code + "G" + gValue;
        }
        return !TextUtils.isEmpty("") ? code + "H" : code;
    }
}
