/*
 * Result callback passed to asynchronous CIP storage writes; both methods have empty bodies, so
 * set and get results are received and dropped.
 */
package com.sankuai.meituan.skyeye.library.core;

import com.meituan.android.cipstorage.ResultCallback;
import com.meituan.android.cipstorage.StorageEntry;

final class CacheOperationCallback implements ResultCallback {
    @Override
    public void onSetFinish(boolean success, String s, StorageEntry storageEntry, String message) {
    }

    @Override
    public void onGetFinish(boolean success, String cacheName, StorageEntry storageEntry, String message, Object data) {
    }
}
