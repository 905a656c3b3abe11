/*
 * Reports a Throwable as a "common_exception" analytics event whose parameters are the throwable's
 * class and message, gathered through a map builder.
 */
package com.meituan.android.pay.base.staticis;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.utils.PayMapFactory;

public final class ExceptionReporter {
    public static void reportException(Throwable th) {
        PayMapFactory.MapBuilder2<Object> newBuilder = PayMapFactory.newBuilder();
        newBuilder.put("type", th.getClass());
        newBuilder.put("message", th.getMessage());
        CatAnalytics.logEvent("common_exception", newBuilder.getParams(), null);
    }
}
