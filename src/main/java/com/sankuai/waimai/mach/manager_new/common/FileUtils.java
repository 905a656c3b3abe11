package com.sankuai.waimai.mach.manager_new.common;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File IO of the bundle manager.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** Deletes a file or a whole directory; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        clearDir(file);
        return file.delete();
    }

    /** Deletes what a directory holds and keeps the directory. */
    public static void clearDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static void deleteMachDir(File dir) {
        deleteFile(dir);
    }

    public static void deleteMachProDir(File dir) {
        deleteFile(dir);
    }

    /** Bytes of a file, or of every file under a directory. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getDirSize(File dir) {
        return getFileSize(dir);
    }

    /** A stream of the file, or null when it does not exist. */
    public static InputStream openStream(String path) {
        try {
            File file = new File(path);
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String readText(String path) {
        InputStream in = openStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws java.io.IOException {
        copy(in, out);
    }

    /** Writes the response body to the file; false when it cannot. */
    public static boolean writeResponseToFile(Response<ResponseBody> response, File file) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = response.body().source();
            out = new FileOutputStream(file);
            copy(in, out);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Where downloaded bundles are unpacked before they move to the store. */
    public static String getBundleRootPath(Context context) {
        return new File(context.getFilesDir(), "gundam_unpack").getAbsolutePath();
    }

    /**
     * Unpacks a downloaded bundle zip into the directory; false when it is not a readable zip. The
     * name is the bundle directory's name, for the log.
     */
    public static boolean moveBundleFile(File zip, String dir, String name) {
        File target = new File(dir);
        deleteFile(target);
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                FileOutputStream os = new FileOutputStream(out);
                try {
                    copy(in, os);
                } finally {
                    closeQuietly(in);
                    closeQuietly(os);
                }
            }
            return true;
        } catch (Exception e) {
            deleteFile(target);
            return false;
        }
    }

    public static File getTempDir(Context context) {
        return context.getCacheDir();
    }
}
