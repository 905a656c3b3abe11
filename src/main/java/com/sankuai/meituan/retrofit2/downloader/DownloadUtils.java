/*
 * Shared helpers for the downloader: a lazily created thread pool for status reports, a builder
 * for report fields, creation of a waiting DownloadInfo, creation of parent directories, a file
 * move that falls back to copying, and the status values stored in DownloadInfo.status.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.text.TextUtils;
import android.util.Log;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Logging;
import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

final class DownloadUtils {

    /**
     * volatile so that the unlocked first check in getExecutor sees a fully built pool.
     */
    private static volatile ExecutorService executor;

    /**
     * Collects host, path, timings, status, business and error fields. A null argument gives an
     * empty map; a URL that fails to parse just omits host and path.
     */
    static Map<String, Object> buildReportMap(DownloadInfo download){
        HashMap<String, Object> map = new HashMap<>();
        if (download != null){
            HttpUrl url = HttpUrl.parse(download.url);
            if (url != null){
                map.put("url_host", url.host());
                map.put("url_path", url.encodedPath());
            }
            if (download.record != null){
                map.put("download_time", download.record.downloadTime);
                map.put("elapsed_time", download.record.elapsedTime);
            }

            map.put("status", download.status);
            DownloadRequest downloadRequest = download.request;
            if (!TextUtils.isEmpty(downloadRequest.business)){
                map.put("business", downloadRequest.business);
            }

            // For a DownloadException, the code comes from the exception. The message is its own
            // text when the cause is an IOException and the cause's stack trace for any other
            // cause. A plain throwable gets code -1. Text is cut to 500 characters only when a
            // cause or a plain throwable is present; a DownloadException without a cause keeps its
            // full text.
            Throwable error = download.error;
            if (error != null){
                String errorString = download.error.toString();
                int errorCode = -1;
                if (download.error instanceof DownloadException){
                    error = download.error.getCause();
                    errorCode = download.error.getCode();
                }
                if (error != null){
                    if (!(error instanceof IOException)){
                        errorString = Log.getStackTraceString(error);
                    }
                    if (errorString.length() > 500){
                        errorString = errorString.substring(0, 500);
                    }
                }

                map.put("error_code", errorCode);
                map.put("error_msg", errorString);
            }else{
                // A task with no error reports code 0.
                map.put("error_code", 0);
            }
        }
        return map;
    }

    /**
     * Double-checked locking: once the pool exists the lock is skipped, and the second check stops
     * two threads that both saw null from creating two pools.
     */
    static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (DownloadUtils.class) {
                if (executor == null) {
                    executor = Jarvis.newCachedThreadPool("retrofit-downloader");
                }
            }
        }
        return executor;
    }

    /**
     * Starts every task as waiting, with nothing downloaded and an empty record.
     */
    public static DownloadInfo createTask(DownloadRequest downloadRequest) {
        DownloadInfo task = new DownloadInfo(downloadRequest);

        task.downloadedLength = 0L;
        task.status = DownloadUtils.STATUS_WAITING;
        task.record = new DownloadInfo.DownloadRecord();

        return task;
    }

    /**
     * Returns true when the parent already exists, otherwise the result of mkdirs, which also
     * creates missing ancestors.
     */
    public static boolean ensureParentDirs(File file){
        if (file.getParentFile().exists()){
            return true;
        }
        //递归创建文件夹
        return file.getParentFile().mkdirs();
    }

    /**
     * Tries a rename first. If that fails, as it can across file systems, it copies through file
     * channels with a 1 KB buffer and then deletes the source. If the copy throws, the exception
     * reaches the caller and the source is kept.
     */
    public static void moveFile(File from, File to, Logging.Logger progressListener) throws Exception {
        Objects.requireNonNull(to, "to==null");
        if (!from.renameTo(to)) {
            //ensure parent dirs
            DownloadUtils.ensureParentDirs(to);

            if (progressListener != null){
                progressListener.log("File.renameTo() false, start copy to:" + to.getPath());
            }

            FileInputStream bis = null;
            FileOutputStream bos = null;
            FileChannel fc1 = null;
            FileChannel fc2 = null;
            try {
                //nio 拷贝文件
                bis = new FileInputStream(from);
                bos = new FileOutputStream(to);
                fc1 = bis.getChannel();
                fc2 = bos.getChannel();

                if (progressListener != null){
                    progressListener.log("copy file, size=" + fc1.size());
                }
                ByteBuffer bb = ByteBuffer.allocate(1024);
                while (fc1.read(bb) != -1) {
                    // flip exposes the bytes just read for writing, and clear resets the buffer
                    // for the next read.
                    bb.flip();
                    fc2.write(bb);
                    bb.clear();
                }

                bos.flush();

                if (progressListener != null){
                    progressListener.log("copy file complete, from.length=" + from.length() + ", to.length=" + to.length());
                }

                try {
                    // The delete result is ignored, so a source that cannot be removed stays
                    // beside its copy.
                    from.delete();
                } catch (Throwable t) {
                }
            } finally {
                DownloadUtils.closeQuietly(fc1);
                DownloadUtils.closeQuietly(fc2);
                DownloadUtils.closeQuietly(bis);
                DownloadUtils.closeQuietly(bos);
            }
        }
    }

    /**
     * Accepts null; errors from close are ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /* Status */
    public final static int STATUS_WAITING = 0; //等待
    public final static int STATUS_RUNNING = 2; //下载中
    public final static int STATUS_FINISHED = 3; //完成
    public final static int STATUS_ERROR = 5; //下载有错误
}
