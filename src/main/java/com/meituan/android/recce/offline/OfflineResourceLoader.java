package com.meituan.android.recce.offline;

import android.content.Context;

public class OfflineResourceLoader {
    public static Object load(Context arg0, String arg1, String arg2) {
        return null;
    }
}
