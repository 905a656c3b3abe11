package com.meituan.android.singleton;

/**
 * The location SDK's auth key, set by the locate launch task and read by location loaders.
 */
public final class LocateAuthKeySingleton {

    private static volatile String authKey;

    private LocateAuthKeySingleton() {
    }

    public static void setAuthKey(String key) {
        authKey = key;
    }

    public static String getAuthKey() {
        return authKey;
    }
}
