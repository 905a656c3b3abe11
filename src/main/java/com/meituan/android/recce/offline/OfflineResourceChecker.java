package com.meituan.android.recce.offline;

import android.content.Context;

public class OfflineResourceChecker {
    public static boolean isAvailable(Context arg0, String arg1, String arg2) {
        return false;
    }
}
