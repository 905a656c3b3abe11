package com.meituan.android.mtc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mtc.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Collection;

/**
 * Files of the canvas runtime. Canvas JS names files by virtual paths: "mtcfile://usr/...",
 * "mtcfile://tmp/...", "mtcfile://store/..." (the game's directories, see {@link PathUtils}),
 * "mtcbundle://..." (the delivered bundles) or a plain relative path (below usr); absolute paths
 * are taken as given and checked against the scopes by the callers.
 */
public final class FileUtils {

    public static final String FILE_SCHEME = "mtcfile://";
    public static final String BUNDLE_SCHEME = "mtcbundle://";
    /** Largest single file read into memory. */
    static final long MAX_STREAM_SIZE = 50L * 1024 * 1024;

    private FileUtils() {
    }

    /** The stat fields that java.io.File does not give. */
    public static final class FileStat {
        public long lastAccessedTime;
        /**
         * POSIX st_mode style: the file-type bits plus the rwx permission bits.
         */
        public int mode;
    }

    /** The native path of a virtual path, or "" when there is none. */
    public static String resolvePath(Context context, String apiName, String path) {
        // A null or empty path, or a missing context, yields "", the same value an unknown mtcfile
        // scope gives.
        if (TextUtils.isEmpty(path) || context == null) {
            return "";
        }
        if (path.startsWith(BUNDLE_SCHEME)) {
            return new File(PathUtils.getBundleRootDir(context), path.substring(BUNDLE_SCHEME.length())).getPath();
        }
        if (path.startsWith(FILE_SCHEME)) {
            String rest = path.substring(FILE_SCHEME.length());
            int slash = rest.indexOf('/');
            String scope = slash < 0 ? rest : rest.substring(0, slash);
            String sub = slash < 0 ? "" : rest.substring(slash + 1);
            File dir;
            if ("usr".equals(scope)) {
                dir = PathUtils.getWritableDir(context, apiName);
            } else if ("tmp".equals(scope)) {
                dir = PathUtils.getTempDir(context, apiName);
            } else if ("store".equals(scope)) {
                dir = PathUtils.getStoreDir(context, apiName);
            } else {
                return "";
            }
            return sub.isEmpty() ? dir.getPath() : new File(dir, sub).getPath();
        }
        if (path.startsWith("/")) {
            return path;
        }
        // Anything else, such as save/a.json, is taken relative to the usr directory.
        return new File(PathUtils.getWritableDir(context, apiName), path).getPath();
    }

    /** The virtual path of a native path inside the game's directories (else the path itself). */
    public static String toRelativePath(String apiName, String absolutePath) {
        // Reads the shared context, unlike resolvePath, which is given one; with no context the
        // input comes back unchanged.
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null || absolutePath == null) {
            return absolutePath;
        }
        // Scopes are tried in the order usr, tmp, store and the first match wins; matching is
        // textual, so the same file spelled with .. does not match.
        String[][] scopes = {
                {PathUtils.getWritableDir(context, apiName).getAbsolutePath(), "usr"},
                {PathUtils.getTempDir(context, apiName).getAbsolutePath(), "tmp"},
                {PathUtils.getStoreDir(context, apiName).getAbsolutePath(), "store"}};
        for (String[] scope : scopes) {
            if (absolutePath.equals(scope[0])) {
                return FILE_SCHEME + scope[1];
            }
            if (absolutePath.startsWith(scope[0] + File.separator)) {
                return FILE_SCHEME + scope[1] + absolutePath.substring(scope[0].length());
            }
        }
        return absolutePath;
    }

    public static String getCanonicalPath(String path) {
        try {
            // Resolves ., .. and symlinks; on an I/O error the input comes back unchanged.
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return path;
        }
    }

    public static boolean fileExists(String path) {
        // A null or empty path counts as absent without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static FileStat getFileStat(String path) {
        File file = new File(path);
        FileStat stat = new FileStat();
        // java.io.File gives no access time, so this holds the last-modified time in seconds; a
        // missing file gives 0.
        stat.lastAccessedTime = file.lastModified() / 1000;
        // Octal POSIX type bits: 0040000 for a directory and 0100000 for a regular file; anything
        // not a directory, including a missing path, gets the file bits.
        int mode = file.isDirectory() ? 0040000 : 0100000;
        if (file.canRead()) {
            // The process's own permissions are copied to owner, group and other alike, so a
            // readable, writable file gives 0100666.
            mode |= 0444;
        }
        if (file.canWrite()) {
            mode |= 0222;
        }
        if (file.canExecute()) {
            mode |= 0111;
        }
        stat.mode = mode;
        return stat;
    }

    /** Adds root (a file, or a directory when includeDirs) and what lies below it (all levels when recursive). */
    public static void collectFiles(File root, Collection<File> out, boolean recursive, boolean includeDirs) {
        if (root == null || !root.exists()) {
            return;
        }
        // A directory root is added only with includeDirs, yet its files are still collected
        // below.
        if (root.isFile() || includeDirs) {
            out.add(root);
        }
        File[] children = root.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // When recursive, the recursive call adds the subdirectory itself if includeDirs;
            // otherwise it is added only with includeDirs and is never entered.
            if (child.isDirectory()) {
                if (recursive) {
                    collectFiles(child, out, true, includeDirs);
                } else if (includeDirs) {
                    out.add(child);
                }
            } else {
                // Anything that is not a directory is always added, whatever includeDirs says.
                out.add(child);
            }
        }
    }

    /** Deletes a file or a whole directory. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory; their results are
        // ignored, and only the final delete decides the return value.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteDirectory(String path) {
        return deleteFile(new File(path));
    }

    public static void deleteQuietly(File file) {
        deleteFile(file);
    }

    /** Deletes the children of dir that keep does not accept. */
    public static void cleanDirectory(File dir, FileFilter keep) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A null filter keeps nothing, so every child is deleted; dir itself is never removed.
            if (keep == null || !keep.accept(child)) {
                deleteFile(child);
            }
        }
    }

    public static boolean copyToFile(InputStream in, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        // dst is truncated, and the output is closed here, but the caller must close in.
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyStream(InputStream in, String dstPath) {
        return copyToFile(in, new File(dstPath));
    }

    /** Copies an asset to dst, trying twice. */
    public static boolean copyAssetWithRetry(Context context, String assetPath, File dst) {
        // Each of the two attempts reopens the asset, since a half-read stream cannot restart, and
        // copyToFile rewrites dst from the start.
        for (int i = 0; i < 2; i++) {
            try (InputStream in = context.getAssets().open(assetPath)) {
                if (copyToFile(in, dst)) {
                    return true;
                }
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /** Writes the buffer's bytes to the file, appending or replacing. */
    public static boolean writeBytes(File file, ByteBuffer buffer, boolean append) {
        try (OutputStream out = new FileOutputStream(file, append)) {
            // Writes from position to limit without moving position; the buffer must be
            // array-backed, since array() is used.
            out.write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's text (UTF-8), or "" when it cannot be read. */
    public static String readFileContent(Context context, File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The bytes are gathered whole and decoded once, so a UTF-8 character split across two
            // 8 KiB reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static long getStreamSize(InputStream in) {
        try {
            // available() counts the bytes readable without blocking, which for some streams is
            // less than the full size.
            return in.available();
        } catch (IOException e) {
            return -1;
        }
    }

    public static boolean isSizeValid(InputStream in) {
        long size = getStreamSize(in);
        // The bound of 50 MiB (52,428,800 bytes) is inclusive: a stream reporting exactly that
        // passes, and -1 from an I/O error fails.
        return size >= 0 && size <= MAX_STREAM_SIZE;
    }
}
