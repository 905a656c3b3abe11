package com.meituan.android.recce.offline;

import android.content.Context;

public class OfflinePackageManager {
    public static OfflinePackage getPackage(Context arg0, String arg1, String arg2) {
        return null;
    }
}
