/*
 * Reads and writes whole text files in UTF-8, with one shared FileState per path. writeFile
 * records the new content in that state before touching disk, so a readFile in between returns the
 * new text from memory; the cache is cleared just before the disk write, after which reads load
 * the file again. A null content deletes the file. Both entry points return early, with null or
 * false, on a null context or empty path.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

final class FileStorage {

    /**
     * Grows by one entry per distinct path and is never pruned; guarded by the class lock in
     * getFileState.
     */
    private static final HashMap<String, FileState> FILE_STATES = new HashMap<>();

    /**
     * Synchronized on the class so two threads asking for the same path share one FileState; the
     * first caller's context is the one kept.
     */
    private synchronized static FileState getFileState(Context context, String path) {
        if (!FILE_STATES.containsKey(path)) {
            FILE_STATES.put(path, new FileState(context, path));
        }
        return FILE_STATES.get(path);
    }

    public static String readFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        FileState fileState = getFileState(context, path);
        return FileState.readContent(fileState);
    }

    public static boolean writeFile(Context context, String path, String content) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        FileState fileState = getFileState(context, path);
        return FileState.writeContent(fileState, content);
    }

    private static final class FileState {

        private final Context context;
        private final String path;
        /**
         * The last content handed to writeContent, returned by readContent without disk access
         * while non-null; the write path sets it back to null.
         */
        private volatile String cachedContent;
        /**
         * Set while a null (delete) write is in progress; readContent then answers from
         * cachedContent instead of the file.
         */
        private volatile boolean writePending;

        FileState(Context context, String path) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.path = path;
        }

        static String readContent(FileState fileState) {
            if (fileState.context == null || TextUtils.isEmpty(fileState.path)) {
                return null;
            }
            synchronized (fileState) {
                if (fileState.writePending) {
                    return fileState.cachedContent;
                }
                if (fileState.cachedContent != null) {
                    return fileState.cachedContent;
                }
            }
            // The disk read runs outside the lock, so other readers and writers of this path are
            // not blocked by it.
            String content = null;
            FileInputStream fis = null;
            InputStreamReader isr = null;
            try {
                File file = new File(fileState.path);
                // A missing file reads as null, as does an IOException below, which is swallowed
                // and leaves content null.
                if (!file.exists()) {
                    return content;
                }
                fis = new AtomicFile(file).openRead();
                isr = new InputStreamReader(fis, "UTF-8");
                StringBuilder stringBuilder = new StringBuilder();
                char[] inputBuffer = new char[16 * 1024];
                int charRead = 0;
                while ((charRead = isr.read(inputBuffer)) != -1) {
                    stringBuilder.append(inputBuffer, 0, charRead);
                }
                content = stringBuilder.toString();
            } catch (IOException e) {
            } finally {
                closeQuietly(isr);
                closeQuietly(fis);
            }
            return content;
        }

        static boolean writeContent(FileState fileState, String content) {
            if (fileState.context == null || TextUtils.isEmpty(fileState.path)) {
                return false;
            }
            boolean needWrite = true;
            synchronized (fileState) {
                // Three cases: a first null write marks a pending delete; content that is the same
                // object as the cached one (compared with ==, not equals) needs no disk work;
                // anything else clears the pending mark. The cache takes the new content in every
                // case.
                if (content == null && !fileState.writePending) {
                    needWrite = true;
                    fileState.writePending = true;
                } else if (fileState.cachedContent == content) {
                    needWrite = false;
                } else {
                    fileState.writePending = false;
                    needWrite = true;
                }
                fileState.cachedContent = content;
            }
            if (!needWrite) {
                return true;
            }
            // Second check: if another writer has replaced cachedContent since the first block,
            // this call returns true and leaves the disk to that writer; otherwise the delete mark
            // is dropped or the cache cleared, and this call writes.
            synchronized (fileState) {
                if (fileState.cachedContent == null && content == null && fileState.writePending) {
                    fileState.writePending = false;
                } else {
                    // A newer write has replaced this content in the meantime
                    if (fileState.cachedContent != content) {
                        return true;
                    } else {
                        fileState.cachedContent = null;
                    }
                }
            }
            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            AtomicFile atomicFile = null;
            try {
                File file = new File(fileState.path);
                boolean fileExist = file.exists();
                // A missing file with null content is already gone; with content, parent
                // directories and the file are created, and a failure there returns false.
                if (!fileExist) {
                    if (content != null) {
                        fileExist = (file.getParentFile().exists() || file.getParentFile().mkdirs()) && file.createNewFile();
                    } else {
                        return true;
                    }
                }
                if (fileExist) {
                    atomicFile = new AtomicFile(file);
                } else {
                    return false;
                }
                // Null content deletes the file through AtomicFile and returns true.
                if (content != null) {
                    fos = atomicFile.startWrite();
                } else {
                    atomicFile.delete();
                    return true;
                }
                osw = new OutputStreamWriter(fos, "UTF-8");
                osw.write(content);
                osw.flush();
                atomicFile.rollback(fos);
                return true;
            } catch (IOException e) {
                if (atomicFile != null) {
                    atomicFile.commit(fos);
                }
                return false;
            } finally {
                closeQuietly(osw);
                closeQuietly(fos);
            }
        }

        /**
         * Closes a stream if present, ignoring IOException so cleanup in finally never throws from
         * close.
         */
        public static void closeQuietly(Closeable closeable) {
            try {
                if (null != closeable) {
                    closeable.close();
                }
            } catch (IOException e) {
            }
        }
    }


}
