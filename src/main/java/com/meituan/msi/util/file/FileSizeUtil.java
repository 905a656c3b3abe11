/*
 * Measures files, directory trees and zip contents in bytes, then formats the totals either as
 * text with a B, KB, MB or GB suffix or as a double in a chosen unit. Plain File and DioFile each
 * have their own getFileSize and recursive getDirectorySize. The public entry points choose
 * between file and directory, catch failures so the size falls back to zero, and pass the total to
 * a formatFileSize overload. Files that are missing or unreadable are logged and count as zero.
 */
package com.meituan.msi.util.file;

import androidx.annotation.VisibleForTesting;

import com.meituan.dio.easy.DioFile;
import com.meituan.msi.log.ApiLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileSizeUtil {

    /**
     * Unit codes for formatFileSize(long, int) and getFileOrDirectorySize; any other code gives 0.
     */
    public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值

    public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值

    public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值

    public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

    /**
     * 根据大小返回字符串，单位为B/KB/MB/GB
     * @param filePath 文件路径
     * @return 返回根据大小换算出来的字符串
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        // Chooses directory or single-file sizing through the File API; any exception is logged
        // and the result is then "0B".
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiLog.loganLogic("获取文件大小失败，" + e.getMessage());
        }
        return formatFileSize(blockSize);
    }

    /**
     * 取得文件夹大小
     */
    private static long getDirectorySize(File f) throws Exception {
        // Sums sizes recursively. A null, empty or unlistable directory adds 0, since listFiles
        // returns null when the directory cannot be listed.
        long size = 0;
        if (f == null) {
            return size;
        }
        File flist[] = f.listFiles();
        if (flist == null || flist.length <= 0) {
            return size;
        }
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = fileS + "B";
        } else if (fileS < 1048576) {
            // Rounds to two decimals by rounding bytes*100/1024 and dividing by 100: 1536 bytes
            // gives 150, so "1.5KB". The thresholds are powers of 1024, so 1048575 bytes still
            // takes this branch and prints "1024.0KB".
            fileSizeString = Math.round((fileS * 100.00) / 1024) / 100d + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = Math.round((fileS * 100.00) / 1048576) / 100d + "MB";
        } else {
            fileSizeString = Math.round((fileS * 100.00) / 1073741824) / 100d + "GB";
        }
        return fileSizeString;
    }

    /**
     * Sizes a string by its char count rather than its encoded byte length; null counts as 0.
     */
    public static String formatStringSize(String str) {
        long fileS;
        if (str == null) {
            fileS = 0;
        } else {
            fileS = str.length();
        }
        return formatFileSize(fileS);
    }

    /**
     * 按照给定的单位获取文件或者文件夹大小
     * @param path 文件或者文件夹路径
     * @param sizeType 文件大小的单位
     * @return 返回指定单位的文件大小
     */
    public static double getFileOrDirectorySize(String path, int sizeType) {
        long blockSize = 0;
        // A path that does not exist still goes to getFileSize, which logs it and returns 0
        // because it is not readable.
        DioFile file = new DioFile(path);
        try {
            if (file.exists()) {
                if (file.isFile()) {
                    blockSize = getFileSize(file);
                } else {
                    blockSize = getDirectorySize(file);
                }
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiLog.loganLogic("获取文件大小失败，文件不存在!");
        }
        return formatFileSize(blockSize, sizeType);
    }

    /**
     * 获取文件的大小，单位为B
     * @param file         文件
     *
     * @return 文件大小
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            // Opening the stream throws if the file cannot be opened, so an unreadable file raises
            // an exception instead of reporting its length.
            FileInputStream fis = new FileInputStream(file);
            try {
                size = file.length();
            } finally {
                fis.close();
            }
        } else {
            ApiLog.loganLogic("获取文件大小失败，文件不存在!");
        }
        return size;
    }

    public static long getUnZipSize(String zipPath) {

        // Sums the declared uncompressed size of each entry. If the path cannot be opened as a
        // zip, it returns the file's own length, which is 0 for a missing file.
        long unzipSize = 0;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                unzipSize += entries.nextElement().getSize();
            }

            zipFile.close();
            return unzipSize;
        } catch (IOException e) {
            // 不是可读的zip时退回到文件本身的大小
            return new File(zipPath).length();
        } finally {
            // The finally block closes the zip on every path, including when the IOException
            // fallback returns.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }
        }
    }

    /**
     * 转换文件大小,指定转换的类型
     */
    public static double formatFileSize(long fileS, int sizeType) {
        // Here the caller fixes the unit: 3145728 bytes gives 3.0 with SIZETYPE_MB and 0.0 with
        // SIZETYPE_GB, because 0.29 rounds to 0 at two decimals.
        double fileSizeLong = 0;
        switch (sizeType) {
            case SIZETYPE_B:
                fileSizeLong = Double.valueOf(fileS);
                break;
            case SIZETYPE_KB:
                fileSizeLong = Double.valueOf(Math.round((fileS * 100.00) / 1024) / 100d);
                break;
            case SIZETYPE_MB:
                fileSizeLong = Double.valueOf(Math.round((fileS * 100.00) / 1048576) / 100d);
                break;
            case SIZETYPE_GB:
                fileSizeLong = Double.valueOf(Math.round((fileS * 100.00) / 1073741824) / 100d);
                break;
            default:
                break;
        }
        return fileSizeLong;
    }

    public static long getFileSize(DioFile file) throws Exception{
        long size = 0;
        // Readability, not existence, decides whether the file is measured; opening the input
        // stream surfaces read errors before the length is taken.
        if (file.isReadable()) {
            InputStream inputStream = null;
            try {
                inputStream = file.getInputStream();
                size = file.length();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } else {
            ApiLog.loganLogic("获取文件大小失败，文件不存在!");
        }
        return size;
    }


    /**
     * 取得文件夹大小
     */
    @VisibleForTesting
    static long getDirectorySize(DioFile file) throws Exception{
        // Entries that report they do not exist are still passed to getFileSize, which counts them
        // as 0 unless they are readable.
        DioFile flist[] = file.listFiles();
        long size = 0;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].exists()) {
                if (flist[i].isFile()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + getDirectorySize(flist[i]);
                }
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }
}
