/*
 * Reads battery state from the system BatteryManager and PowerManager through the global
 * application context rather than from the calling page. The async getBatteryInfo calls
 * getBatteryInfoSync, so both return the same fields. The on/off change methods have empty bodies
 * and do no work themselves.
 */
package com.meituan.msi.api.batteryinfo;

import android.content.Context;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.BatteryUtils;

/**
 * The battery: its level, charging and power-save state, and whether the app is exempt from
 * battery optimizations. Power-save changes reach the page as "onBatteryInfoChange" events from
 * the OnBatteryInfoChangeEvent module.
 */
public class BatteryInfoApi implements IMsiApi {

    @MsiSupport
    public static class BatteryInfo {
        /** Percent, 0 to 100. */
        public int level;
        public boolean isCharging;
        public boolean isLowPowerModeEnabled;
    }

    @MsiSupport
    public static class BatteryOptimizationInfo {
        public boolean isIgnoringBatteryOptimizations;
    }

    @MsiApiMethod(name = "getBatteryInfoSync", response = BatteryInfo.class)
    public BatteryInfo getBatteryInfoSync(MsiContext context) {
        Context app = ApiPortalGlobalEnv.getContext();
        BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        BatteryInfo info = new BatteryInfo();
        // BATTERY_PROPERTY_CAPACITY gives the remaining charge as a whole percent.
        info.level = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        info.isCharging = manager.isCharging();
        // The power-save state comes from BatteryUtils rather than BatteryManager.
        info.isLowPowerModeEnabled = BatteryUtils.getLowPowerMode(app);
        return info;
    }

    @MsiApiMethod(name = "getBatteryInfo", response = BatteryInfo.class)
    public void getBatteryInfoAsync(MsiContext context) {
        // Reuses the sync reading and answers at once, so this never fails on its own path.
        context.onSuccess(getBatteryInfoSync(context));
    }

    @MsiApiMethod(name = "isIgnoringBatteryOptimizations", response = BatteryOptimizationInfo.class)
    public void isIgnoringBatteryOptimizations(MsiContext context) {
        Context app = ApiPortalGlobalEnv.getContext();
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        BatteryOptimizationInfo info = new BatteryOptimizationInfo();
        // Checks this app's own package, not one named by the caller.
        info.isIgnoringBatteryOptimizations = power.isIgnoringBatteryOptimizations(app.getPackageName());
        context.onSuccess(info);
    }

    /**
     * Empty, so no listener is set up here.
     */
    @MsiApiMethod(isCallback = true, name = "onBatteryInfoChange", response = BatteryInfoChangeEvent.class)
    public void onBatteryInfoChange(MsiContext context) {
    }

    @MsiApiMethod(isCallback = true, name = "offBatteryInfoChange")
    public void offBatteryInfoChange(MsiContext context) {
    }
}
