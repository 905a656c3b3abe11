/*
 * readStream is the single read path: it drains a stream through copy into memory, decodes it as
 * UTF-8 and closes the stream. The File, DioFile and asset readers differ only in how they open
 * the stream and report errors. writeFile, copyFile and the dir getters first run ensureDirValid,
 * so a missing parent, or a plain file where a directory should be, does not make them fail.
 * Deletion of trees goes through deleteDirectory; deleteFile throws on failure, while deleteFile2
 * and deleteDirectory answer false.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;

import com.meituan.dio.easy.DioFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the MRN container: reading texts, copying, deleting bundle and cache files.
 */
public class FileUtil {
    /**
     * Copies move data in 8 KiB chunks.
     */
    private static final int BUFFER_SIZE = 8192;

    public static String readAllText(InputStream in) throws IOException {
        return readStream(in);
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Closing in finally means readStream owns the stream it is given; it is closed even
            // when reading fails, so callers must not reuse it.
            in.close();
        }
    }

    public static String readAllText(File file) throws IOException {
        // The FileInputStream opened here is closed by readStream.
        return readStream(new FileInputStream(file));
    }

    /** A read error is thrown unchecked: the one caller reports any failure of its load as a whole. */
    public static String readAllText(DioFile file) {
        try {
            return readStream(file.getInputStream());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static String readFile(File file) throws IOException {
        return readAllText(file);
    }

    public static String getContentFromAssets(Context context, String fileName, boolean keepLineBreaks) {
        try {
            String text = readStream(context.getAssets().open(fileName));
            // Both CR and LF are removed, so "a\r\nb" becomes "ab"; lines are joined with no
            // separator.
            return keepLineBreaks ? text : text.replace("\r", "").replace("\n", "");
        } catch (IOException e) {
            // A missing asset or a read error gives null, not an exception.
            return null;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        // Bytes are written as they arrive; flushing and closing either stream is left to the
        // caller.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static boolean copyFile(File from, File to) {
        // A missing or directory source is refused before anything is created at the destination.
        if (from == null || !from.isFile() || to == null) {
            return false;
        }
        ensureDirValid(to.getParentFile());
        // Try-with-resources closes both streams; an existing destination is truncated and
        // overwritten.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void writeFile(File file, byte[] data) throws IOException {
        ensureDirValid(file.getParentFile());
        // FileOutputStream truncates any existing content before data is written.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** Makes dir a directory (removing a plain file in its place); true when it is one now. */
    public static boolean ensureDirValid(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isFile()) {
            // The result of delete is ignored: if it failed, the path is still a file, so mkdirs
            // fails and false is returned.
            dir.delete();
        }
        // mkdirs also creates any missing ancestors.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureFileValid(File file) {
        if (file == null) {
            return false;
        }
        // A directory occupying the path is removed recursively, so a regular file can be created
        // there.
        if (file.isDirectory()) {
            deleteDirectory(file);
        }
        if (file.exists()) {
            return true;
        }
        // createNewFile answers false if something appeared at the path in the meantime.
        ensureDirValid(file.getParentFile());
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Throws when the file (or directory) is there but could not be deleted. */
    public static boolean deleteFile(File file) throws IOException {
        if (file == null || !file.exists()) {
            return false;
        }
        // Directories go through deleteDirectory, so a tree that could only be partly emptied also
        // raises the exception.
        if (!(file.isDirectory() ? deleteDirectory(file) : file.delete())) {
            throw new IOException("cannot delete " + file);
        }
        return true;
    }

    /** deleteFile that answers false instead of throwing. */
    public static boolean deleteFile2(File file) {
        try {
            return deleteFile(file);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles gives null for a non-directory or on an I/O error; then only dir.delete is
        // tried.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Child failures are not checked here; anything left behind makes the final
                    // dir.delete fail, so the result reflects the whole tree.
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // Only regular file lengths are summed, recursively; for example, files of 3 and 5 bytes
        // in a nested folder give 8.
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String getFileSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // Only the text after the last dot counts: "a.tar.gz" gives "gz", and "README" gives "".
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff makes the byte unsigned, so -1 prints "ff" instead of a sign-extended
            // value; each byte gives two lowercase digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static File getFilesDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // The File is returned even when the directory could not be made.
        ensureDirValid(dir);
        return dir;
    }

    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        ensureDirValid(dir);
        return dir;
    }
}
