/*
 * Builds the LogPacket items the logger consumes: type 1 wraps a LogRecord for one log line, and
 * type 2 wraps an UploadRequest for a file upload. The two record builders read the calling
 * thread's name, id and main-thread status when they run, so they must be called on the thread
 * that produced the log. Which thread id is stored depends on LoganConfig.threadNumUsePthreadId,
 * which parseConfig can change between calls.
 */
package com.dianping.networklog;

import android.os.Looper;
import android.os.Process;

import com.dianping.networklog.util.IdUtils;
import com.dianping.networklog.util.LogFileUtils;

import dianping.com.nvlinker.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class LogEntryFactory {

    /**
     * The caller supplies the start and end times, and each record gets a generated recordId.
     * Plain logs from buildLog use 0 instead, which is how the two kinds can be told apart; no
     * crypt key is set here.
     */
    static LogPacket buildTimedLog(
            final int logType,
            final String tag,
            final String[] logContent,
            final long beginTime,
            final long endTime) {

        final String threadName = Thread.currentThread().getName();
        // Process.myTid() is the kernel thread id and Thread.getId() is the Java thread id, so the
        // same thread can appear under different numbers depending on the flag.
        final long threadNum = LoganConfig.threadNumUsePthreadId ? Process.myTid() : Thread.currentThread().getId();
        // myLooper() is null on a thread without a Looper, so such threads are recorded as
        // mainThread 0.
        final boolean isInMainThread = Looper.getMainLooper() == Looper.myLooper();
        final LogPacket entry = new LogPacket();
        entry.type = 1;
        final LogRecord packet = new LogRecord();
        packet.recordId = IdUtils.generate();
        packet.tag = tag;
        packet.beginTime = beginTime;
        packet.endTime = endTime;
        packet.logType = logType;
        packet.mainThread = isInMainThread ? 1 : 0;
        packet.threadId = threadNum;
        packet.threadName = threadName;
        packet.content = logContent;
        entry.record = packet;

        return entry;
    }

    /**
     * Timestamps are taken here rather than passed in, and the record is marked to use the given
     * cryptKey.
     */
    static LogPacket buildLog(final int logType, final String tag, final String[] logContent, final String cryptKey) {
        final String threadName = Thread.currentThread().getName();
        final long threadNum = LoganConfig.threadNumUsePthreadId ? Process.myTid() : Thread.currentThread().getId();
        final boolean isInMainThread = Looper.getMainLooper() == Looper.myLooper();
        final LogPacket entry = new LogPacket();
        entry.type = 1;
        final LogRecord packet = new LogRecord();
        // normal log do not use record id
        packet.recordId = 0L;
        packet.tag = tag;
        // beginTime comes from LogFileUtils.currentTime() and endTime from the system clock, both
        // read at the moment of the call.
        packet.beginTime = LogFileUtils.currentTime();
        packet.endTime = System.currentTimeMillis();
        packet.logType = logType;
        packet.mainThread = isInMainThread ? 1 : 0;
        packet.threadId = threadNum;
        packet.threadName = threadName;
        packet.content = logContent;
        packet.useCryptKey = true;
        packet.cryptKey = cryptKey;
        entry.record = packet;

        return entry;
    }

    /**
     * Returns null when the file at path has a size below 1, so callers must handle null before
     * queuing. Otherwise it returns a type 2 packet whose request carries the upload settings and
     * any extra directories.
     */
    static LogPacket buildFileLog(
            final String path,
            final String date,
            final boolean force,
            final int logType,
            final int metaFileType,
            final boolean compact,
            final boolean shouldEncrypt,
            final String cryptKey,
            final String metaFileJson,
            final List<String> extraFiles,
            long droppedSize) {

        final long fileSize = LogFileUtils.getFileSize(path);
        if (fileSize < 1) {
            return null;
        }

        LogPacket logPacket = new LogPacket();
        UploadRequest request = new UploadRequest();

        // Only metaFileType 2 uses the app identifier, and only when AppContextHolder is
        // available. For example, a call with metaFileType 1 and date "d" sets uploadName to "d".
        if (metaFileType == 2 && AppContextHolder.isAvailable()) {
            request.uploadName = AppContextHolder.getIdentifier();
        } else {
            request.uploadName = date;
        }
        // The size is stored as decimal text; for example, 2048 bytes becomes "2048".
        request.fileSize = fileSize + "";
        request.date = date;
        request.fileType = metaFileType;
        request.compact = compact;
        request.logType = logType;
        request.force = force;
        request.path = path;
        request.encrypt = shouldEncrypt;
        request.cryptKey = cryptKey;
        request.metaJson = metaFileJson;
        request.droppedSize = droppedSize;

        // Each extra path must be an existing directory. Only its direct children are listed,
        // without descending into subfolders, and each failing path is swallowed by the catch so
        // the remaining paths are still processed.
        if (extraFiles != null && extraFiles.size() > 0) {
            List<File> uploadFileList = new ArrayList<>();
            List<UploadRequest.UploadFileEntry> uploadEntries = new ArrayList<>();
            for (String extraFilePath : extraFiles) {
                try {
                    File extraFile = new File(extraFilePath);
                    if ((!extraFile.exists()) || (!extraFile.isDirectory())) {
                        continue;
                    }
                    File[] srcFiles = extraFile.listFiles();
                    // listFiles() returns null when the directory cannot be read. Both a null
                    // result and an empty directory cause a delete attempt, and the directory is
                    // left out of the upload.
                    if (srcFiles == null || srcFiles.length == 0) {
                        extraFile.delete();
                        continue;
                    }
                    uploadFileList.add(extraFile);
                    // Each entry records the file, its parent directory's name and its own name,
                    // so the upload can rebuild the directory/file layout.
                    for (File srcFile : srcFiles) {
                        if (!srcFile.exists()) {
                            continue;
                        }
                        String name = srcFile.getName();
                        UploadRequest.UploadFileEntry fileEntry =
                                new UploadRequest.UploadFileEntry(srcFile, extraFile.getName(), name);
                        uploadEntries.add(fileEntry);
                    }
                } catch (Exception ignored) {
                }
            }
            // Both lists are assigned only when extraFiles is non-empty; otherwise this method
            // leaves these fields untouched.
            request.fileEntries = uploadEntries;
            request.uploadDirs = uploadFileList;
        }

        logPacket.type = 2;
        logPacket.request = request;
        return logPacket;
    }
}
