package com.meizu.cloud.pushsdk;

import android.content.Context;

/**
 * Stand-in for the Meizu push SDK's PushManager (a vendor SDK no registry serves). register
 * records the app's id and key; there is no Meizu push server here, so no vendor token comes
 * back and nothing is pushed through this channel.
 */
public final class PushManager {
    private static volatile String appId;
    private static volatile String appKey;

    private PushManager() {
    }

    public static void register(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static String registeredAppId() {
        return appId;
    }

    public static String registeredAppKey() {
        return appKey;
    }
}
