package com.meituan.android.cipstorage;

/**
 * Listener for status change callback.
 */
public interface ChangeListener {

    /**
     * Callback when storage is changed.
     */
    void onStorageChanged(String action, StorageEntry storage, String key);

    /**
     * Callback when storage is cleared.
     */
    void onAllRemoved(String action, StorageEntry storage);

}
