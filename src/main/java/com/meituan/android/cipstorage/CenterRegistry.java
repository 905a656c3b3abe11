package com.meituan.android.cipstorage;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The storage centers made in this process, one per channel.
 */
final class CenterRegistry {
    static final ConcurrentHashMap<String, CIPStorageCenter> centers = new ConcurrentHashMap<>();

    private CenterRegistry() {
    }

    static long deleteDir(File dir) {
        return FileUtils.delete(dir);
    }
}
