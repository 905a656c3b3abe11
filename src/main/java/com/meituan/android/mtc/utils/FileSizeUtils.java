/*
 * Measures storage used by files, directory trees and zip archives, and formats byte counts as
 * short strings. getPathSize walks a DioFile tree through getDirSize, adding getAvailableSize for
 * files and for entries that report not existing. Exceptions from that walk rise to getPathSize,
 * which logs a warning and returns 0. getFileLength and getZipSize take plain paths and absorb
 * their own errors, returning 0 or a fallback length.
 */
package com.meituan.android.mtc.utils;

import com.meituan.android.mtc.log.LogUtils;
import com.meituan.dio.easy.DioFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class FileSizeUtils {

    public static String formatSize(long fileSize) {
        if (fileSize == 0L) {
            return "0B";
        } else if (fileSize < 1024L) {
            return fileSize + "B";
        } else if (fileSize < 1048576L) {
            // Rounds to two decimals by scaling by 100 before Math.round: 1536 bytes gives
            // round(150.0) / 100 = 1.5KB, and exactly 1024 gives 1.0KB.
            double rounded = Math.round((double) fileSize * 100.0D / 1024.0D);
            return rounded / 100.0 + "KB";
        } else if (fileSize < 1073741824L) {
            double rounded = Math.round((double) fileSize * 100.0D / 1048576.0D);
            return rounded / 100.0 + "MB";
        } else {
            // Everything from 1 GiB up stays in GB, so 2048 GiB prints as 2048.0GB.
            double rounded = Math.round((double) fileSize * 100.0D / 1.073741824E9D);
            return rounded / 100.0 + "GB";
        }
    }

    private static long getDirSize(DioFile file) throws Exception {
        DioFile[] files = file.listFiles();
        long size = 0L;

        for (int i = 0; i < files.length; ++i) {
            if (files[i].exists()) {
                if (files[i].isFile()) {
                    size += getAvailableSize(files[i]);
                } else {
                    size += getDirSize(files[i]);
                }
            } else {
                // Entries that report not existing are still passed to getAvailableSize rather
                // than skipped.
                size += getAvailableSize(files[i]);
            }
        }

        return size;
    }

    public static double getPathSize(String path) {
        long length = 0L;
        DioFile file = new DioFile(path);

        try {
            if (file.exists()) {
                if (file.isFile()) {
                    length = getAvailableSize(file);
                } else {
                    length = getDirSize(file);
                }
            } else {
                length = getAvailableSize(file);
            }

            // Returned as a double, although the sum is a whole byte count.
            return (double) length;
        } catch (Exception e) {
            LogUtils.logWarning("MTCFileSizeUtils", "获取文件大小失败，文件不存在!");
            return 0.0D;
        }
    }

    /**
     * Unreadable files give 0. The stream is closed on both the success and failure paths.
     */
    public static long getAvailableSize(DioFile file) throws Exception {
        InputStream fileIn = null;
        long size = 0L;
        try {
            if (file.canRead()) {
                // The stream is opened only to check that the file can be opened; the size itself
                // comes from length().
                InputStream stream = file.getInputStream();
                fileIn = stream;
                size = file.length();
            }
        } catch (Throwable e) {
            // If opening fails, fileIn is still null, so nothing needs closing and the error
            // propagates.
            if (fileIn != null) {
                fileIn.close();
            }
            throw e;
        }

        if (fileIn != null) {
            fileIn.close();
        }

        return size;
    }

    public static long getFileLength(File file) {
        FileInputStream fileIn = null;
        long length = 0L;

        try {
            if (file.exists()) {
                // A file that exists but cannot be opened throws before its length is read, so it
                // reports 0.
                fileIn = new FileInputStream(file);
                length = file.length();
            } else {
                LogUtils.logWarning("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            LogUtils.logWarning("MTCFileSizeUtils", "getFileSize failed: " + e.getMessage());
        } finally {
            ByteBufferUtils.closeQuietly(fileIn);
        }

        return length;
    }

    public static long getZipSize(String path) {
        long size = 0L;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Sums the uncompressed sizes recorded for each entry, not the archive's size on
                // disk.
                size += entry.getSize();
            }
        } catch (IOException e) {
            // Not a readable zip: fall back to the plain file length
            size = (new File(path)).length();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return size;
    }

}
