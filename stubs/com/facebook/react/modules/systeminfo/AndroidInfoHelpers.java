/* Stand-in for React Native (not served): the default dev server address of the device. */
package com.facebook.react.modules.systeminfo;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class AndroidInfoHelpers {
    public static final String EMULATOR_LOCALHOST = "10.0.2.2";
    public static final String GENYMOTION_LOCALHOST = "10.0.3.2";
    public static final String DEVICE_LOCALHOST = "localhost";
    private static final int DEBUG_SERVER_HOST_PORT = 8081;

    private static boolean isRunningOnGenymotion() {
        return Build.FINGERPRINT != null && Build.FINGERPRINT.contains("vbox");
    }

    private static boolean isRunningOnStockEmulator() {
        return Build.FINGERPRINT != null && Build.FINGERPRINT.contains("generic");
    }

    private static String getHost() {
        if (isRunningOnGenymotion()) {
            return GENYMOTION_LOCALHOST;
        }
        return isRunningOnStockEmulator() ? EMULATOR_LOCALHOST : DEVICE_LOCALHOST;
    }

    /**
     * Ignores context and always uses port 8081, whereas React Native reads the port from the
     * app's resources.
     */
    public static String getServerHost(Context context) {
        return getHost() + ":" + DEBUG_SERVER_HOST_PORT;
    }

    public static String getInspectorProxyHost(Context context) {
        return getServerHost(context);
    }

    public static String getAdbReverseTcpCommand(Context context) {
        return String.format(Locale.US, "adb reverse tcp:%d tcp:%d", DEBUG_SERVER_HOST_PORT, DEBUG_SERVER_HOST_PORT);
    }

    public static String getFriendlyDeviceName() {
        return Build.MODEL + " - " + Build.VERSION.RELEASE + " - API " + Build.VERSION.SDK_INT;
    }
}
