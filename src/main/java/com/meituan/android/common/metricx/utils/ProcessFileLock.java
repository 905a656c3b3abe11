package com.meituan.android.common.metricx.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * A lock shared by the app's processes (a file lock), for work only one process may do at a time.
 */
public final class ProcessFileLock {
    private final RandomAccessFile file;
    private final FileLock lock;

    private ProcessFileLock(RandomAccessFile file, FileLock lock) {
        this.file = file;
        this.lock = lock;
    }

    /** Waits for the lock; a lock file that cannot be opened or locked throws. */
    public static ProcessFileLock acquire(Context context) throws IOException {
        File f = new File(MetricxFileUtils.getDir(context, "lock"), "process.lock");
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        try {
            FileChannel channel = raf.getChannel();
            return new ProcessFileLock(raf, channel.lock());
        } catch (IOException | RuntimeException e) {
            try {
                raf.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }

    public void release() {
        try {
            lock.release();
        } catch (Exception ignored) {
        }
        try {
            file.close();
        } catch (Exception ignored) {
        }
    }
}
