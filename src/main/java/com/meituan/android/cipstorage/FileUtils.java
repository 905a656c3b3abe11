/*
 * Deletes files and directory trees while summing the bytes freed, and turns StatFs block counts
 * into byte sizes. deleteRecursively walks depth-first and removes children before their parent
 * directory; delete and deletePath only forward to it.
 */
package com.meituan.android.cipstorage;

import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

final class FileUtils {

    static final class Marker {
    }

    static final Marker marker = new Marker();

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param dir 将要删除的文件目录
     * @return 删除的文件总大小
     */
    static long deleteRecursively(File dir) {
        long freeSize = 0L;
        if (dir == null || !dir.exists()) {
            return freeSize;
        }

        // A plain file counts toward the total only when its deletion succeeds, so a 4096-byte
        // file returns 4096, or 0 if delete() fails.
        if (dir.isFile()) {
            long length = dir.length();
            return dir.delete() ? length : freeSize;
        }

        if (!dir.isDirectory()) {
            return freeSize;
        }

        // From API 26 the directory is read through a java.nio stream; older releases use
        // File.list, whose null result on an I/O failure leaves the children untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(dir.toPath())) {
                for (Path path : directoryStream) {
                    freeSize += deleteRecursively(path.toFile());
                }
            } catch (Throwable e) {
                // 打开、遍历或关闭目录流失败时，返回已释放的大小
                return freeSize;
            }
        } else {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    freeSize += deleteRecursively(new File(dir, child));
                }
            }
        }

        //防止误删除cache/WebView目录本身
        if (!dir.getAbsolutePath().endsWith("/cache/WebView")) {
            // This runs after the children are gone because File.delete fails on a non-empty
            // directory; its result is ignored, so the returned size counts files only.
            dir.delete();
        }
        return freeSize;
    }

    /**
     * @param statFs 文件系统状态
     * @return 可用空间大小
     */
    static long getAvailableSize(StatFs statFs) {
        long blockSize = statFs.getBlockSize();
        // blockSize is a long, so the product is computed in 64 bits and large volumes don't wrap.
        return statFs.getAvailableBlocks() * blockSize;
    }

    /**
     * @param statFs 文件系统状态
     * @return 总空间大小
     */
    static long getTotalSize(StatFs statFs) {
        return (long) statFs.getBlockSize() * statFs.getBlockCount();
    }

    static long delete(File f) {
        return deleteRecursively(f);
    }

    static void deletePath(String pathname) {
        if (pathname != null) delete(new File(pathname));
    }
}
