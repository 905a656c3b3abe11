package com.meituan.android.recce.utils;

import android.content.Context;
import com.meituan.android.recce.abtest.ConfigTypeToken;

public class NamedThreadFactory {
    public static void subscribe(Context arg0, String arg1, ConfigTypeToken arg2, ResultCallback arg3) {
    }
}
