package com.dianping.networklog.common;

import android.content.Context;

/**
 * The application context, set by the first caller that has one.
 */
public final class ContextHolder {
    public static volatile Context appContext;

    private ContextHolder() {
    }
}
