package com.meituan.android.cipstorage;

/**
 * Hooks a business registers (ServiceLoader key = business name) to hear about clean-ups of its
 * storage.
 */
public abstract class CIPSBusinessCleaner {
    public void onClearDataStart(String key) {
    }

    public void onStorageExceed(String key, long totalSize) {
    }

    public void onConfigExceed(String key, long totalSize) {
    }

    public void onClearDataOver(String key) {
    }
}
