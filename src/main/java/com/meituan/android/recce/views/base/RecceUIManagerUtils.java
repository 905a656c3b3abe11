package com.meituan.android.recce.views.base;

import com.meituan.android.recce.context.RecceContext;

public class RecceUIManagerUtils {
    public static void getRecceEventDispatcher(RecceContext arg0) {
    }
}
