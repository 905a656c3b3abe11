package com.meituan.msi;

import com.meituan.msi.util.cipStorage.SharedStorageUtil;

/**
 * Entry for native code to the storage the front ends share through the shared-storage APIs.
 */
public class MSI {

    public static String getSharedStorage(String key) {
        return SharedStorageUtil.getSharedStorage(key);
    }

    public static String getSharedStorage(String key, String channelName) {
        return SharedStorageUtil.getSharedStorage(key, channelName);
    }

    public static boolean setSharedStorage(String key, String value) {
        return SharedStorageUtil.setSharedStorage(key, value, SharedStorageUtil.LEVEL_DISK);
    }

    public static boolean removeSharedStorage(String key) {
        return SharedStorageUtil.removeSharedStorage(key);
    }
}
