/*
 * Implements MSI file downloads on the shared OkHttp client. msiDownloadFile checks the url,
 * resolves the target file, enqueues a call and keeps it under the caller's task id so
 * msiAbortDownloadFile can cancel it; both callbacks drop that entry before reporting. The body is
 * streamed to the file with a progress event per read, and the result or an error goes back
 * through the MsiContext.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.network.download.DownloadFileParam;
import com.meituan.network.download.DownloadFileResponse;
import com.sankuai.meituan.retrofit2.callfactory.CallFactoryRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * MSI "downloadFile": saves a URL's body to a file (filePath, or a temp file), dispatching
 * DownloadTask.onProgressUpdate as bytes arrive; DownloadTask.abort cancels it.
 */
public class DownloadApi implements IMsiApi {
    /**
     * Task id to running call; only calls whose context carries a task id are kept, so only those
     * can be aborted.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    @MsiApiMethod(name = "DownloadTask")
    public Object msiDownloadTask(MsiContext context) {
        return null;
    }

    @MsiApiMethod(name = "downloadFile", request = DownloadFileParam.class, response = DownloadFileResponse.class)
    public void msiDownloadFile(final DownloadFileParam param, final MsiContext context) {
        final String taskId = RequestApi.taskId(context);
        // A null param or bad url fails at once with 29999, before any file or call is made.
        if (param == null || !RequestUtils.isValidUrl(param.url)) {
            context.onError(29999, "url 格式不合法");
            return;
        }
        final File target = targetFile(param, context);
        // Null when a filePath was given but the file provider cannot map it to a real path.
        if (target == null) {
            context.onError(29999, "filePath 不合法");
            return;
        }
        Request.Builder builder = new Request.Builder().url(param.url);
        if (param.header != null) {
            for (Map.Entry<String, String> header : param.header.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        Call call = CallFactoryRegistry.sharedClient().newCall(builder.build());
        if (taskId != null) {
            calls.put(taskId, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                remove(taskId);
                // A call cancelled by abort reports "abort"; other failures carry the exception
                // message.
                context.onError(20001, c.isCanceled() ? "abort" : "downloadFile:fail " + e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                remove(taskId);
                try {
                    // Total is -1 when there is no body or its length is unknown, and progress
                    // then stays 0.
                    long total = response.body() == null ? -1 : response.body().contentLength();
                    long written = 0;
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // The mkdirs result is not checked; if it fails, opening the output stream
                        // throws and lands in the IOException handler.
                        parent.mkdirs();
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            written += n;
                            Map<String, Object> progress = new HashMap<>();
                            progress.put("totalBytesWritten", written);
                            progress.put("totalBytesExpectedToWrite", total);
                            // Long multiplication before division avoids overflow and truncates:
                            // 4096 of 10000 bytes gives 40.
                            progress.put("progress", total > 0 ? (int) (written * 100 / total) : 0);
                            // One event per read of up to 8192 bytes, tagged with the task id.
                            context.dispatchEvent("default", "DownloadTask.onProgressUpdate", progress, taskId);
                        }
                    }
                    DownloadFileResponse result = new DownloadFileResponse();
                    // The body is saved and reported as success for any status code, not only 2xx.
                    result.statusCode = response.code();
                    result.tempFilePath = target.getAbsolutePath();
                    // filePath echoes the caller's value, null when a temp file was used.
                    result.filePath = param.filePath;
                    context.onSuccess(result);
                } catch (IOException e) {
                    // A partly written file is removed before the error is reported.
                    target.delete();
                    context.onError(20001, "downloadFile:fail " + e.getMessage());
                } finally {
                    // Runs on success and on failure, so the response is released either way.
                    response.close();
                }
            }
        });
    }

    /**
     * A given filePath must resolve through the context's file provider; otherwise a new file
     * named with System.nanoTime goes under the provider's temp dir or, without one,
     * java.io.tmpdir.
     */
    static File targetFile(DownloadFileParam param, MsiContext context) {
        if (param.filePath != null && !param.filePath.isEmpty()) {
            String real = context.getFileProvider() == null ? null : context.getFileProvider().getRealPath(param.filePath);
            return real != null ? new File(real) : null;
        }
        String dir = context.getFileProvider() == null ? null : context.getFileProvider().getTmpDir();
        return new File(dir != null ? dir : System.getProperty("java.io.tmpdir"), "download_" + System.nanoTime());
    }

    private void remove(String taskId) {
        if (taskId != null) {
            calls.remove(taskId);
        }
    }

    @MsiApiMethod(name = "DownloadTask.abort")
    public void msiAbortDownloadFile(MsiContext context) {
        String taskId = RequestApi.taskId(context);
        // Removing before cancel keeps the map clean; the cancel makes the call's onFailure report
        // "abort".
        Call call = taskId == null ? null : calls.remove(taskId);
        if (call != null) {
            call.cancel();
        }
        // Reports success even when no call matched the task id.
        context.onSuccess(null);
    }

    /**
     * Callback entries with no body; progress events reach the page through dispatchEvent.
     */
    @MsiApiMethod(name = "DownloadTask.onProgressUpdate", isCallback = true)
    public void onUploadFileProgressUpdate(MsiContext context) {
    }

    @MsiApiMethod(name = "DownloadTask.onHeadersReceived", isCallback = true)
    public void msiOnHeadersReceived(MsiContext context) {
    }

    /**
     * Nothing is unsubscribed here; the off methods only acknowledge.
     */
    @MsiApiMethod(name = "DownloadTask.offProgressUpdate")
    public void msiOffProgressUpdate(MsiContext context) {
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "DownloadTask.offHeadersReceived")
    public void msiOffHeadersReceived(MsiContext context) {
        context.onSuccess(null);
    }
}
