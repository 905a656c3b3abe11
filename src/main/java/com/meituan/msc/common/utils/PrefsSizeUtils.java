package com.meituan.msc.common.utils;

import android.content.Context;

public class PrefsSizeUtils {
    public static Object getSharedPrefsSize(Context arg0, String arg1) {
        return null;
    }
}
