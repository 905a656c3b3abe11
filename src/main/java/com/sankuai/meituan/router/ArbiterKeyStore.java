/*
 * Supplies one random key per install that all processes share. The first caller in each process
 * takes an exclusive file lock and reads the key from CIPStorageCenter storage. If no key is
 * stored, it creates a UUID and stores it, then releases the lock. The result is cached in a
 * static field, so later calls in that process return at once.
 */
package com.sankuai.meituan.router;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.common.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Random;
import java.util.UUID;

public final class ArbiterKeyStore {
    /**
     * Volatile and written only inside the synchronized method; null or empty means the key has
     * not been loaded in this process yet.
     */
    private static volatile String cachedKey;

    private static String generateKey() {
        UUID uuid = UUID.randomUUID();
        return uuid != null ? uuid.toString() : (new Random().nextDouble() + "-" + new Random().nextDouble());
    }

    public static synchronized String getOrCreateKey(Context context) {
        FileLock fileLock = null;
        String str;
        if (!TextUtils.isEmpty(cachedKey)) {
            str = cachedKey;
        } else {
            // a file lock keeps the key consistent across processes
            File file = CIPStorageCenter.requestFilePath(context, "arbiter", "arbiter.lock");
            FileChannel channel = null;
            try {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // If the lock file cannot be opened, the error is only printed and the key is read
                // without a lock.
                channel = new FileOutputStream(file).getChannel();
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (channel != null) {
                try {
                    // lock() blocks until no other process holds the lock on this file.
                    fileLock = channel.lock();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                CIPStorageCenter cIPStorageCenterInstance = CIPStorageCenter.instance(context, "arbiter", 2);
                cachedKey = cIPStorageCenterInstance.getString("key", null);
                if (TextUtils.isEmpty(cachedKey)) {
                    cachedKey = generateKey();
                    cIPStorageCenterInstance.setString("key", cachedKey);
                }
                // The lock is released on both the success path and the failure path, and the
                // channel is closed afterwards in either case.
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (Throwable th2) {
                        th2.printStackTrace();
                    }
                }
            } catch (Throwable th3) {
                th3.printStackTrace();
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (Throwable th4) {
                        th4.printStackTrace();
                    }
                }
            }
            IoUtils.closeQuietly(channel);
            // If storage threw before a key was set, this returns whatever cachedKey held,
            // possibly null, and the next call tries again.
            str = cachedKey;
        }
        return str;
    }
}
