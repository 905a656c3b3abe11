/*
 * Runs one download: builds a request from the DownloadRequest headers and tags, executes it
 * through RetrofitDownloadClient, streams the body to disk and records status, lengths, timings
 * and errors on the shared DownloadInfo. In resume mode, bytes go to a temporary file from
 * DownloadCacheManager, a Range header asks for the rest, and a finished .tmp file is moved to the
 * final cache file. Each outcome is first queued to the TaskListener on the shared executor, then
 * passed to the DownloadCallback. Every path that reaches the network call ends in the finally
 * block, which drops the stored call for the id and reports any error.
 */
package com.sankuai.meituan.retrofit2.downloader;

import androidx.annotation.NonNull;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.HeaderList;
import com.sankuai.meituan.retrofit2.Logging;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * 此类需要在子线程中运行
 * Here is  task for download executing.
 */
@SuppressWarnings("WeakerAccess")
final class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";
    private final DownloadInfo downloadInfo;
    private final DownloadClient client;
    /**
     * Receives onSuccess or onFailure after the listener report has been queued; may be null.
     */
    private final DownloadCallback repository;
    private final Logging.Logger progressListener;
    /**
     * When null, no status report is queued at all.
     */
    private final TaskListener listener;
    /**
     * Stays -1 unless a response arrives, so reports for failures before any response carry -1.
     */
    private int responseCode = -1;
    /**
     * Supplies the temporary file used in resume mode.
     */
    private final DownloadCacheManager settings;

    public DownloadTask(
            final DownloadInfo downloadInfo,
            final DownloadClient client,
            final DownloadCallback repository,
            final Logging.Logger progressListener,
            final TaskListener listener,
            final DownloadCacheManager settings) {
        this.downloadInfo = downloadInfo;
        this.client = client;
        this.repository = repository;
        this.progressListener = progressListener;
        this.listener = listener;
        this.settings = settings;
    }

    private void log(@NonNull final String s){
        if (progressListener != null){
            progressListener.log(s);
        }
    }

    /**
     * Queues a ReportRunnable on the shared executor instead of reporting inline, so this thread
     * goes on to the callback without waiting for the report.
     */
    private void notifyListener(final boolean success){
        if (listener == null){
            return;
        }

        DownloadUtils.getExecutor().submit(new ReportRunnable(this, success));
    }

    public final void run() {
        downloadInfo.record.startTime = System.currentTimeMillis();
        log(TAG + ", start download: " + downloadInfo);

        final DownloadRequest downloadRequest = downloadInfo.request;

        HeaderList headers = HeaderList.fromMap(downloadRequest.getHeaders());

        boolean isBreakPoint = downloadRequest.enableBreakPoint;
        File writeFile = downloadRequest.getFile();
        if (isBreakPoint){

            //断点续传文件
            writeFile = settings.getTempFile(downloadInfo.file.getName());

            // A null temp file fails the task at once with -106, before any request is built. This
            // path reports its own failure because it returns before the try block, whose finally
            // would otherwise do so.
            if (writeFile != null){
                //将上次下载的断点作为range写入头部
                long contentLen = 0;
                if (writeFile.exists()){
                    contentLen = writeFile.length();
                }
                log(TAG + ", enableBreakPoint == true, with savedBytes=" + contentLen);
                // Resumes from the saved size: 1024 bytes on disk sends "bytes=1024-". A missing
                // file sends "bytes=0-". The file is opened for append below when the server answers
                // 206, so new bytes follow the saved ones.
                headers.list().add(new Header("Range", "bytes=" + contentLen + "-"));
            }else{
                log(TAG + ", Create breakpoint file failed, code=-106");
                downloadInfo.status = DownloadUtils.STATUS_ERROR;
                downloadInfo.error = new DownloadException(-106, "Create breakpoint file failed.");
                //通知更新断点下载信息为失败
                notifyListener(false);
                if (repository != null){
                    repository.onFailure(downloadInfo);
                }
                return;
            }
        }

        final Request.Builder builder = new Request.Builder()
                .headers(headers.list())
                .url(downloadRequest.getUrl())
                .streaming(true);
        for (String tag:downloadRequest.getTags()){
            builder.addColorTag(tag);
        }

        final Request request = builder.build();

        downloadInfo.status = DownloadUtils.STATUS_RUNNING; //下载中

        //begin to download
        try {
            // Runs synchronously on this thread; if a call is already stored under this id, it is
            // executed again.
            Response<ResponseBody> response = ((RetrofitDownloadClient) client).execute(downloadInfo.id, request);
            if (response != null) {
                responseCode = response.code();
            }
            log(TAG + ", responseCode=" + responseCode);
            // A missing response, or a failed one with no body, is -102; a failed one with a body
            // is -103. Both return inside the try, so the finally block fills in the timings and
            // reports the failure.
            if (response == null || (!response.isSuccessful() && response.body() == null)){
                //Network error
                downloadInfo.status = DownloadUtils.STATUS_ERROR;
                downloadInfo.error = new DownloadException(-102, "Download response body is null.");
                return;
            }
            if (!response.isSuccessful()){
                //Network error
                downloadInfo.status = DownloadUtils.STATUS_ERROR;
                downloadInfo.error = new DownloadException(-103, "Download response is not successful.");
                return;
            }
            downloadInfo.totalLength = response.body().contentLength();

            //read and cache the stream.
            final InputStream inputStream = response.body().source();
            // Appends only when the server answered 206 to the Range request. In resume mode a 200
            // carries the full body, so the temp file is truncated and rewritten from the start.
            final long writedFileLength = writeFile(writeFile, new BufferedInputStream(inputStream), isBreakPoint && responseCode == 206);

            log(TAG + " writeFileWithClose, writedFileLength:" + writedFileLength + ", downloadInfo.totalLength:" + downloadInfo.totalLength);

            //save result
            downloadInfo.status = DownloadUtils.STATUS_FINISHED;

            // Only a file ending in .tmp is moved; any other written file stays where it is.
            if (isBreakPoint && writeFile.getPath().endsWith(".tmp")){
                //下载完成将之前的断点文件转换到正常缓存文件
                DownloadUtils.moveFile(writeFile, downloadInfo.file, progressListener);
            }
            if (downloadInfo.record != null){
                // downloadTime counts from the start of run, while elapsedTime also includes the
                // time spent waiting after enqueue.
                downloadInfo.record.downloadTime = System.currentTimeMillis() - downloadInfo.record.startTime;
                downloadInfo.record.elapsedTime = System.currentTimeMillis() - downloadInfo.record.enqueuedTime;
            }
            log(TAG + ", download completed: " + downloadInfo);
            //通知更新完成状态
            notifyListener(true);
            if (repository != null){
                repository.onSuccess(downloadInfo);
            }
        } catch (Throwable e) {
            downloadInfo.status = DownloadUtils.STATUS_ERROR;
            // Timeouts always get -108, whatever their message.
            if (e instanceof SocketTimeoutException){
                downloadInfo.error = new DownloadException(-108, "Download timeout", e);
            }else{
                String error = e.toString();
                int errorCode = 0;
                // Only exception text with this prefix is searched for the code. For example, text
                // containing ", InternalErrorCode=-5," yields -5, which becomes -1005 below. A
                // value that fails to parse, such as one with trailing spaces, is ignored and
                // leaves 0.
                if (error != null && error.startsWith("org.chromium.meituan.net.impl.")){
                    //从网络库异常信息中解析InternalErrorCode
                    try{
                        String[] segs = error.split(",");
                        if (segs != null && segs.length > 0){
                            for (String s:segs){
                                if (s.trim().startsWith("InternalErrorCode=")){
                                    errorCode = Integer.parseInt(s.substring(s.indexOf('=')+1));
                                    break;
                                }
                            }
                        }
                    }catch (Throwable t){
                        //ignore
                    }
                }
                // Only a negative parsed code is kept, shifted by -1000 so it cannot equal the
                // -102 to -109 codes set here. For example, -5 becomes -1005. Zero, positive or
                // missing codes become -109 with the exception text.
                if (errorCode < 0){
                    //落回网络库的错误码
                    errorCode -= 1000;
                    downloadInfo.error = new DownloadException(errorCode, error, e);
                }else{
                    if (error == null){
                        error = "Download exception";
                    }
                    downloadInfo.error = new DownloadException(-109, error, e);
                }
            }
        }finally {
            ((RetrofitDownloadClient) client).cancel(downloadInfo.id);
            // Only an error status reports here; the success path has already reported inside the
            // try.
            if (downloadInfo.status == DownloadUtils.STATUS_ERROR) {
                log(TAG + ", download error, " + downloadInfo.toString());

                if (downloadInfo.record != null){
                    downloadInfo.record.downloadTime = System.currentTimeMillis() - downloadInfo.record.startTime;
                    downloadInfo.record.elapsedTime = System.currentTimeMillis() - downloadInfo.record.enqueuedTime;
                }
                //通知更新错误状态
                notifyListener(false);
                if (repository != null){
                    repository.onFailure(downloadInfo);
                }
            }
        }
    }

    /**
     * Collects report fields for the task and calls the listener's report. Any throwable is
     * swallowed, so reporting never fails the thread that runs it.
     */
    public static void reportStatus(final DownloadTask task, final boolean success, final String from) {
        try{
            Map<String, Object> map = DownloadUtils.buildReportMap(task.downloadInfo);
            map.put("success", success?1:0);
            map.put("response_code", task.responseCode);

            long downloadTime = task.downloadInfo.record.downloadTime;
            task.listener.report();
        }catch (Throwable th){}
    }

    /**
     * read stream from network and write to local cache file
     */
    private long writeFile(@NonNull File writeFile, @NonNull InputStream is, boolean isBreakPoint) throws IOException {

        //ensure parent dirs
        DownloadUtils.ensureParentDirs(writeFile);

        // Counts only bytes from this response. For example, with 1024 bytes already saved and 500
        // received, downloadedLength is 500.
        long downloadedLength = 0L;

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(writeFile, isBreakPoint));
            // Reads in 4 KB chunks and publishes progress to downloadInfo after each chunk.
            final byte[] buff = new byte[4096];
            int len;
            while ((len = is.read(buff)) != -1) {
                bos.write(buff, 0, len);
                downloadedLength += len;
                downloadInfo.downloadedLength = downloadedLength;
            }
            bos.flush();
        } catch (IOException e) {
            // Without breakpoint mode this is the request's own file, and a partial one left there
            // would later pass as already downloaded.
            if (!downloadInfo.request.enableBreakPoint) {
                writeFile.delete();
            }
            throw e;
        } finally {
            // Both streams are closed on every path, success included, and close errors are
            // ignored.
            DownloadUtils.closeQuietly(bos);
            DownloadUtils.closeQuietly(is);
        }

        return downloadedLength;
    }
}
