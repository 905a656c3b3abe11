package com.meituan.android.cipstorage;

/**
 * Obfuscated name of {@link ChangeListener}, whose methods take the scope as {@link s}.
 */
public interface G extends ChangeListener {
    void onStorageChanged(String action, s storage, String key);

    void onAllRemoved(String action, s storage);

    @Override
    default void onStorageChanged(String action, StorageEntry storage, String key) {
        onStorageChanged(action, (s) storage, key);
    }

    @Override
    default void onAllRemoved(String action, StorageEntry storage) {
        onAllRemoved(action, (s) storage);
    }
}
