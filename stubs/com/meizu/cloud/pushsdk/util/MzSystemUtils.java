package com.meizu.cloud.pushsdk.util;

import android.os.Build;

/**
 * Stand-in for the Meizu push SDK's system helper (a vendor SDK no registry serves):
 * getFlymeVersion reads the major version from a "Flyme N..." build display; 0 on other systems.
 */
public final class MzSystemUtils {

    private MzSystemUtils() {
    }

    public static int getFlymeVersion() {
        String display = Build.DISPLAY;
        if (display == null || !display.toLowerCase().contains("flyme")) {
            return 0;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(\\d+)").matcher(display);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }
}
