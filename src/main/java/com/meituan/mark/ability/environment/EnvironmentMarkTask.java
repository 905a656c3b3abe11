/*
 * Collects the CPU-based device level, the active network type and subtype, and the carrier name
 * at launch, storing each under its own Mark environment key. The three blocks do not depend on
 * each other. The network and operator blocks swallow any Throwable, so a failure there only
 * leaves that block's keys unset.
 */
package com.meituan.mark.ability.environment;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.metrics.util.CpuUtils;

/**
 * 与环境相关的任务
 */
@MarkLaunchTask
public class EnvironmentMarkTask extends MarkTask {
    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {
        {
            // device level
            CpuUtils.MetricsDeviceLevel level = CpuUtils.getDeviceLevel(application);
            // A null level is replaced by UN_KNOW, so getValue is never called on null and
            // deviceLevel is always written.
            if (level == null) level = CpuUtils.MetricsDeviceLevel.UN_KNOW;
            Mark.updateEnvironment("deviceLevel", level.getValue());
        }

        {
            // network
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // With no active network, neither networkType nor networkSubtype is written.
                    if (networkInfo != null) {
                        Mark.updateEnvironment("networkType", networkInfo.getTypeName());
                        Mark.updateEnvironment("networkSubtype", networkInfo.getSubtypeName());
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        {
            // network operator
            MtTelephonyManager telephonyManager = Privacy.createTelephonyManager(application, "EnvironmentMarkTask");
            if (telephonyManager != null) {
                try {
                    String networkOperator = telephonyManager.getNetworkOperatorName();
                    Mark.updateEnvironment("networkOperator", networkOperator);
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
