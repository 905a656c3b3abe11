/*
 * Wraps both PendingIntent.getActivity overloads so that the shared MetricsRuntime singleton
 * records an activity-start state before the platform builds the PendingIntent. Each wrapper calls
 * setStartIntentInfo first and then passes every argument unchanged to the platform method, so
 * callers get the same PendingIntent they would otherwise get.
 */
package com.meituan.metrics.aop;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.metrics.MetricsRuntime;

@Keep
public class MetricsAop {

    private static final String TAG = "Metrics.BgExp";

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        setStartIntentInfo(intent);
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    private static void setStartIntentInfo(Intent intent) {
        MetricxLogger.logf(TAG, "setStartIntentInfo-Pending: %s", intent);
        // A null intent is recorded as UNKNOWN rather than PENDING, and it is still handed to the
        // platform call afterwards.
        if (intent == null) {
            MetricsRuntime.getInstance().setStartIntentState(MetricsRuntime.StartIntentState.UNKNOWN);
        } else {
            //pending open next activity
            MetricsRuntime.getInstance().setStartIntentState(MetricsRuntime.StartIntentState.PENDING);
        }
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags, Bundle options) {
        setStartIntentInfo(intent);
        return PendingIntent.getActivity(context, requestCode, intent, flags, options);
    }

}
