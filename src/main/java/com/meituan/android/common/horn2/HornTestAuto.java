package com.meituan.android.common.horn2;

/**
 * Test automation hooks of Horn: a local config for a type that accessCache and the callbacks get
 * instead of the server's, until it is switched off.
 */
public final class HornTestAuto {
    private HornTestAuto() {
    }

    /** Sets and switches on the local config of a type. */
    public static void updateLocalConfig(String type, String config) {
        com.meituan.android.common.horn.HornLocal.set(type, config);
    }

    /** Switches the local config of a type off (false) or keeps it (true). */
    public static void useLocalConfig(String type, boolean use) {
        if (!use) com.meituan.android.common.horn.HornLocal.set(type, null);
    }
}
