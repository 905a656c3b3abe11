package com.meituan.android.cipstorage;

/**
 * Get and set result callback listener
 */
public interface ResultCallback<T> {
    /**
     * Result of an asynchronous set.
     */
    void onSetFinish(boolean success, String action, StorageEntry value, String cloudId);

    /**
     * Result of an asynchronous get.
     */
    void onGetFinish(boolean isGet, String action, StorageEntry value, String cloudId, T startTime);
}
