package com.meituan.android.cipstorage;

/**
 * Scope of a stored value or file: whether it is user data (removed with the user's data) or
 * device-wide, and whether it lives under the cache root (may be cleaned) or the files root.
 */
public enum StorageEntry {
    DEFAULT(true, false),
    FILES(true, false),
    CACHE(true, true),
    COMMON(false, false),
    DEFAULT_CONFIG(false, false),
    DIR_TYPE(false, true);

    final boolean userData;
    final boolean cache;

    StorageEntry(boolean userData, boolean cache) {
        this.userData = userData;
        this.cache = cache;
    }

    /** Directory under a root that holds this scope: "common" for device data, else "user". */
    final String dirName() {
        return userData ? "user" : "common";
    }

    public static StorageEntry[] getAllEntries() {
        return values();
    }
}
