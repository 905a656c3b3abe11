package com.meituan.android.recce.offline;

import android.content.Context;

public class OfflineBundleStore {
    public static boolean contains(Context arg0, String arg1, String arg2) {
        return false;
    }

    public static Object load(Context arg0, String arg1, String arg2) {
        return null;
    }
}
