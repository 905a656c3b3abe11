/*
 * Unpacks a zip stream into a directory, reads the top-level name of a zip's first entry, and
 * packs a file or a directory tree into a zip. Both unzip overloads share one extraction loop, and
 * the boolean one turns any IOException into false. zip walks directories recursively through add,
 * which names each entry by its path joined with '/'.
 */
package com.meituan.android.mrn.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip helpers: bundle packages are zips of a bundle directory; log collections are zipped for upload.
 */
public class ZipUtil {
    /** Unzips into destDir; entries that would leave destDir are refused. */
    public static void unzip(InputStream in, File destDir) throws IOException {
        FileUtil.ensureDirValid(destDir);
        // The trailing separator makes the prefix test reject siblings that share the start of the
        // name: with destDir /d, an entry resolving to /d2/x fails, though it would pass a test
        // against /d alone.
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Canonical paths resolve '..' and links, so an entry named ../x ends outside root
                // and stops the whole extraction; files already written stay where they are.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Illegal zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    FileUtil.ensureDirValid(out);
                    continue;
                }
                // A file entry can arrive without a directory entry for its parent, so the parent
                // is created before writing.
                FileUtil.ensureDirValid(out.getParentFile());
                try (OutputStream os = new FileOutputStream(out)) {
                    // The zip stream ends each read at the end of the current entry, so the copy
                    // takes only this entry's bytes.
                    FileUtil.copy(zip, os);
                }
            }
        }
    }

    /** Unzips a zip file into destDir; false when it failed. */
    public static boolean unzip(File zipFile, File destDir) {
        try {
            // The file stream is closed by the inner method, which closes the ZipInputStream
            // wrapping it; a missing file throws FileNotFoundException, an IOException, and so
            // gives false.
            unzip(new FileInputStream(zipFile), destDir);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The name of the zip's first entry, without a trailing '/'; null for an empty zip. */
    public static String getRootFileName(InputStream in) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            ZipEntry entry = zip.getNextEntry();
            if (entry == null) {
                return null;
            }
            String name = entry.getName();
            // Only the text before the first '/' is kept: "root/a.js" and "root/" both give
            // "root", while a top-level "index.js" comes back whole.
            int slash = name.indexOf('/');
            return slash < 0 ? name : name.substring(0, slash);
        }
    }

    /** Zips a file or a directory's content into zipFile; false when it failed. */
    public static boolean zip(File source, File zipFile) {
        FileUtil.ensureDirValid(zipFile.getParentFile());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // A directory's children go in at the top level, with no entry for the directory
            // itself; a null listing leaves the zip empty.
            if (source.isDirectory()) {
                File[] children = source.listFiles();
                if (children != null) {
                    for (File child : children) {
                        add(out, child, child.getName());
                    }
                }
            } else {
                add(out, source, source.getName());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * name is the entry path relative to the zip root. A directory gets an empty entry ending in
     * '/', so an empty directory survives, and its children follow under name + "/".
     */
    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            FileUtil.copy(in, out);
        }
        out.closeEntry();
    }
}
