/*
 * Holds one StorageEnvironment built at class load from the two DigestUtil cache roots.
 */
package com.meituan.android.cipstorage;

final class StorageEnvironmentHolder {
    static final StorageEnvironment instance = new StorageEnvironment(
            DigestUtil.USER_CACHE_ROOT, DigestUtil.NORMAL_CACHE_ROOT);

    private StorageEnvironmentHolder() {
    }
}
