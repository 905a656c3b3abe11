package com.meituan.android.cipstorage;

/**
 * Where the storage center keeps its data: the roots of user and device data.
 */
final class StorageEnvironment {
    final String storageRoot;
    final String cacheRoot;

    StorageEnvironment(String storageRoot, String cacheRoot) {
        this.storageRoot = storageRoot;
        this.cacheRoot = cacheRoot;
    }
}
