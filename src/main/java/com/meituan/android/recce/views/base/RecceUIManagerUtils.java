/*
 * Reaches a context's event dispatcher through its UI manager module; a null context throws
 * NullPointerException.
 */
package com.meituan.android.recce.views.base;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.events.RecceEventDispatcher;

/**
 * 取实例的界面模块
 */
public final class RecceUIManagerUtils {
    private RecceUIManagerUtils() {
    }

    public static RecceEventDispatcher getRecceEventDispatcher(RecceContext context) {
        return context.getUIManagerModule().getEventDispatcher();
    }
}
