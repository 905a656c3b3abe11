/* Stand-in for the new-architecture React Native fork (not served): runs work on the main thread (through the plain React stand-in). */
package com.facebook.newarch.react.bridge;

public final class UiThreadUtil {
    private UiThreadUtil() {
    }

    public static boolean isOnUiThread() {
        return com.facebook.react.bridge.UiThreadUtil.isOnUiThread();
    }

    public static void runOnUiThread(Runnable runnable) {
        com.facebook.react.bridge.UiThreadUtil.runOnUiThread(runnable);
    }
}
