/*
 * Extracts zip archives into a directory, from a file path or from a stream. The path overload
 * opens the file and hands the stream to the stream overload, which writes the entries one at a
 * time. Both report any I/O failure as false instead of throwing.
 */
package com.meituan.android.mtc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips archives; entries that would land outside the target directory are refused.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    public static boolean unzip(String zipPath, String targetDir) {
        try (InputStream in = new FileInputStream(zipPath)) {
            return unzip(in, new File(targetDir));
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean unzip(InputStream in, File targetDir) {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            // The trailing separator keeps a sibling such as "bundle2" from passing the prefix
            // check meant for "bundle".
            String root = targetDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            boolean any = false;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // An entry named like "../x" resolves outside root, so extraction stops here;
                // files written before it stay on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
                any = true;
            }
            // An archive holding only directories, or nothing at all, also yields false.
            return any;
        } catch (IOException e) {
            return false;
        }
    }
}
