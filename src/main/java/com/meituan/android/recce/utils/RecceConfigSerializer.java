/*
 * Single shared instance that reads the layout direction from a Recce context's current
 * configuration.
 */
package com.meituan.android.recce.utils;

import android.content.res.Configuration;
import android.view.View;

import com.meituan.android.recce.context.RecceContext;

/**
 * 实例的界面配置
 */
public final class RecceConfigSerializer {
    private static final RecceConfigSerializer INSTANCE = new RecceConfigSerializer();

    public static RecceConfigSerializer getInstance() {
        return INSTANCE;
    }

    /** 布局方向："ltr" 或 "rtl" */
    public String getLayoutDirection(RecceContext context) {
        if (context == null) {
            // With no context, the direction defaults to left-to-right.
            return "ltr";
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Any direction other than RTL maps to "ltr".
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? "rtl" : "ltr";
    }
}
