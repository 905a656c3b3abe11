/*
 * Decides whether the device is in a power-saving mode and which broadcast action signals changes
 * to that mode. The standard PowerManager flag is checked first. Only when it is off are vendor
 * system settings read for Huawei or Xiaomi, chosen by a case-insensitive manufacturer match, and
 * any failure while reading them counts as not saving power.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.lang.reflect.Method;

public class BatteryUtils {

    /**
     * Broadcast actions that getPowerSaveModeAction returns for the two vendors; every other
     * manufacturer gets the platform action.
     */
    private static final String HUAWEI_POWER_SAVE_ACTION = "huawei.intent.action.POWER_MODE_CHANGED_ACTION";
    private static final String XIAOMI_POWER_SAVE_ACTION = "miui.intent.action.POWER_SAVE_MODE_CHANGED";
    private static final int XIAOMI_POWER_SAVE_MODE = 1;
    private static final int HUAWEI_SUPER_POWER_SAVE = 1;
    private static final int HUAWEI_SMART_MODE_STATUS = 4;

    public static final String HUAWEI = "huawei";
    public static final String XIAOMI = "xiaomi";

    public static boolean getLowPowerMode(Context context) {
        if (context == null) {
            return false;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && powerManager.isPowerSaveMode()) {
            return true;
        }

        String manufacturer = getManufacturer();
        if (manufacturer.equalsIgnoreCase(HUAWEI)) {
            try {
                // getInt without a default throws when the setting is absent, and the catch below
                // turns that into false.
                int smartModeStatus = Settings.System.getInt(context.getContentResolver(), "SmartModeStatus");
                // Status 4 alone means saving mode; status 1 additionally needs the system
                // property to read exactly "true"; any other status falls through to false.
                if (HUAWEI_SMART_MODE_STATUS == smartModeStatus) {
                    return true;
                } else if (HUAWEI_SUPER_POWER_SAVE == smartModeStatus) {
                    return "true".equals(getSystemProperty("sys.super_power_save"));
                }
            } catch (Throwable e) {

            }
        } else if (manufacturer.equalsIgnoreCase(XIAOMI)) {
            try {
                int mode = Settings.System.getInt(context.getContentResolver(), "POWER_SAVE_MODE_OPEN");
                return mode == XIAOMI_POWER_SAVE_MODE;
            } catch (Throwable e) {

            }
        }
        return false;
    }

    public static String getPowerSaveModeAction() {
        String manufacturer = getManufacturer();
        if (HUAWEI.equalsIgnoreCase(manufacturer)) {
            return HUAWEI_POWER_SAVE_ACTION;
        } else if (XIAOMI.equalsIgnoreCase(manufacturer)) {
            return XIAOMI_POWER_SAVE_ACTION;
        } else {
            return PowerManager.ACTION_POWER_SAVE_MODE_CHANGED;
        }
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // Never returns null, so callers can call equalsIgnoreCase on the result directly.
        return manufacturer == null ? "" : manufacturer;
    }

    private static String getSystemProperty(String property) {
        String systemProperty = null;
        try {
            // The property is reached through reflection; any failure, including a missing class
            // or method, leaves the result null, which the caller's equals check treats as not
            // "true".
            Class spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            systemProperty = (String) method.invoke(null, property);
        } catch (Throwable e) {

        }

        return systemProperty;
    }
}
