/*
 * Decides whether the device ROM meets a version threshold. For brand Xiaomi it reads the MIUI
 * version name from a system property, caches it in a static field and compares the number after
 * "V" with fixed limits. For other brands it compares Build.VERSION.INCREMENTAL with the given
 * dotted version part by part. getRomVersion picks between Build.DISPLAY and the incremental
 * string.
 */
package com.meituan.android.clipboard;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class VersionUtils {
    static String miuiVersionName = null;

    /**
     * Compares dotted numbers from left to right over the shorter length: "13.0" against "12.9" is
     * true at the first part, while "12.5" against "12.5.1" ties on both parts and is false
     * because the target has fewer parts. Any non-numeric part yields false.
     */
    private static boolean isVersionNewerOrEqual(String target, String source) {
        String[] targetArr = target.split("\\.");
        String[] sourceArr = source.split("\\.");

        int targetSize = targetArr.length;
        int sourceSize = sourceArr.length;
        int compareSize = targetSize < sourceSize ? targetSize : sourceSize;
        int remaining = compareSize;

        try {
            for (int i=0;i<compareSize;i++) {
                int a = Integer.parseInt(targetArr[i]);
                int b = Integer.parseInt(sourceArr[i]);
                if (a > b) {
                    return true;
                } else if (a < b) {
                    return false;
                } else {
                    // remaining reaches zero only when every shared part ties, and then the part
                    // count decides.
                    if (--remaining == 0) {
                        return targetSize >= sourceSize;
                    }
                }
            }
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isMiuiVersionAtLeast(String brand, String miuiVersion) {
        if (brand.equalsIgnoreCase("Xiaomi")) {
            String manufacturer = "xiaomi";
            // A Xiaomi brand on a device from another manufacturer is rejected before any property
            // read.
            if (!manufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
                return false;
            }
            boolean isxmVersion = false;

            // 通过系统属性读取MIUI版本名
            if (TextUtils.isEmpty(miuiVersionName)) {
                try {
                    Class propertyClz = Class.forName("android.os.SystemProperties");
                    Method get = propertyClz.getDeclaredMethod("get", String.class);
                    miuiVersionName = (String) get.invoke(propertyClz, "ro.miui.ui.version.name");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(miuiVersionName)) {
                String[] versionNames = miuiVersionName.split("V");
                if (versionNames.length > 1 && versionNames[1] != null) {
                    int l = versionNames[1].length();
                    try {
                        int currentVersion = Integer.parseInt(versionNames[1]);
                        // The limit depends on the digit count: "V12" gives 12, which is below 13,
                        // so false; "V125" gives 125, which meets 125.
                        if (l <= 2) {
                            isxmVersion = currentVersion >= 13;
                        } else if (l == 3) {
                            isxmVersion = currentVersion >= 125;
                        } else {
                            isxmVersion = currentVersion >= 1250;
                        }
                    } catch (NumberFormatException e) {
                        isxmVersion = false;
                    }
                }
            }

            return isxmVersion;
        } else {
            String romVersionIncremental = Build.VERSION.INCREMENTAL;
            if (!TextUtils.isEmpty(romVersionIncremental)) {
                // Example: "V12.5.3" splits into "" and "12.5.3", and the second part is compared;
                // a string with no V is compared whole.
                String[] romVersions = romVersionIncremental.split("V");
                if (romVersions.length == 1) {
                    return isVersionNewerOrEqual(romVersions[0], miuiVersion);
                } else if (romVersions.length > 1) {
                    if (romVersions[1] != null) {
                        return isVersionNewerOrEqual(romVersions[1], miuiVersion);
                    }
                }
            }
        }
        return false;
    }

    public static String getRomVersion() {
        String display = Build.DISPLAY;
        // Build.DISPLAY is returned only when it is non-empty and contains the incremental string.
        if (!TextUtils.isEmpty(display) && display.contains(Build.VERSION.INCREMENTAL)) {
            return display;
        } else {
            return Build.VERSION.INCREMENTAL;
        }
    }
}
