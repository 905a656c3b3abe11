package com.meituan.android.recce.exception;

import android.content.Context;

public class Assertions {
    public static void assertNotNull(Context arg0, String arg1) {
    }

    public static void assertCondition(boolean arg0, String arg1) {
    }
}
