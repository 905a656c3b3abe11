/*
 * Implements the MSI uploadFile call on OkHttp. The param's url and file are checked first. The
 * file is then wrapped in a ProgressBody and added as the last part of a multipart form, after the
 * form fields, and the request is sent asynchronously on the shared client. While it runs, the
 * call is kept in calls under the context's task id so UploadTask.abort can cancel it, and both
 * completion callbacks remove it again. ProgressBody streams the file in chunks and dispatches an
 * UploadTask.onProgressUpdate event for each chunk under the same task id.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.network.upload.UploadFileParam;
import com.meituan.network.upload.UploadFileResponse;
import com.sankuai.meituan.retrofit2.callfactory.CallFactoryRegistry;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * MSI "uploadFile": posts a local file as a multipart part (with the form fields), dispatching
 * UploadTask.onProgressUpdate as bytes go out; UploadTask.abort cancels it.
 */
public class UploadApi implements IMsiApi {
    /**
     * Running uploads keyed by task id. It is a concurrent map because OkHttp's callback threads
     * remove entries while abort may remove them too.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    @MsiApiMethod(name = "UploadTask")
    public Object uploadTask(MsiContext context) {
        return null;
    }

    @MsiApiMethod(name = "uploadFile", request = UploadFileParam.class, response = UploadFileResponse.class)
    public void msiUploadFile(UploadFileParam param, final MsiContext context) {
        // May be null. Such an upload still runs but is never put in calls, so abort cannot reach
        // it.
        final String taskId = RequestApi.taskId(context);
        if (param == null || !RequestUtils.isValidUrl(param.url)) {
            context.onError(29999, "url 格式不合法");
            return;
        }
        // The path is resolved through the context's file provider. A null path or a missing
        // provider ends in the 10003 error, the same as a missing file.
        String real = param.filePath == null || context.getFileProvider() == null ? null : context.getFileProvider().getRealPath(param.filePath);
        final File file = real == null ? null : new File(real);
        // A directory fails here too, because isFile is false for it.
        if (file == null || !file.isFile()) {
            context.onError(10003, "文件不存在");
            return;
        }
        // Parts keep the order they are added in, so the form fields come before the file.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (param.formData != null) {
            for (Map.Entry<String, String> field : param.formData.entrySet()) {
                multipart.addFormDataPart(field.getKey(), field.getValue());
            }
        }
        // The part name defaults to "file", and the file name sent is the local file's own name.
        multipart.addFormDataPart(param.name == null ? "file" : param.name, file.getName(), new ProgressBody(file, context, taskId));
        Request.Builder builder = new Request.Builder().url(param.url).post(multipart.build());
        if (param.header != null) {
            for (Map.Entry<String, String> header : param.header.entrySet()) {
                // header replaces any earlier value under the same name.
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
                // A cancelled call, such as one after abort, reports "abort" under the same code
                // 20001 as a real failure.
                context.onError(20001, c.isCanceled() ? "abort" : "uploadFile:fail " + e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                remove(taskId);
                try {
                    UploadFileResponse result = new UploadFileResponse();
                    result.statusCode = response.code();
                    // Every status counts as success: a 500 reply still calls onSuccess, with
                    // statusCode 500 and the body text.
                    result.data = response.body() == null ? "" : response.body().string();
                    context.onSuccess(result);
                } finally {
                    // Closing in finally releases the response even when reading the body or
                    // onSuccess throws.
                    response.close();
                }
            }
        });
    }

    private void remove(String taskId) {
        if (taskId != null) {
            calls.remove(taskId);
        }
    }

    /** The file's bytes, reporting progress as they are written. */
    static final class ProgressBody extends RequestBody {
        private final File file;
        private final MsiContext context;
        private final String taskId;

        ProgressBody(File file, MsiContext context, String taskId) {
            this.file = file;
            this.context = context;
            this.taskId = taskId;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is read once at the start, and all progress is measured against it.
            long total = file.length();
            long sent = 0;
            try (Source source = Okio.source(file)) {
                okio.Buffer buffer = new okio.Buffer();
                long n;
                // Each pass moves at most 8192 bytes from the file into the buffer, then all of
                // them to the sink.
                while ((n = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, n);
                    sent += n;
                    Map<String, Object> progress = new HashMap<>();
                    progress.put("totalBytesSent", sent);
                    progress.put("totalBytesExpectedToSend", total);
                    // A whole percent, rounded down. With total 20000, the first 8192-byte chunk
                    // gives 8192*100/20000 = 40. The 100 branch only keeps a zero total from
                    // dividing.
                    progress.put("progress", total > 0 ? (int) (sent * 100 / total) : 100);
                    context.dispatchEvent("default", "UploadTask.onProgressUpdate", progress, taskId);
                }
            }
        }
    }

    @MsiApiMethod(name = "UploadTask.abort")
    public void msiAbortUploadFile(MsiContext context) {
        String taskId = RequestApi.taskId(context);
        // The entry is removed, then the call is cancelled, and the cancel makes onFailure report
        // "abort". abort itself succeeds even when no running call is found.
        Call call = taskId == null ? null : calls.remove(taskId);
        if (call != null) {
            call.cancel();
        }
        context.onSuccess(null);
    }

    /**
     * Only registers the callback name; the events come from dispatchEvent, so nothing runs here.
     */
    @MsiApiMethod(name = "UploadTask.onProgressUpdate", isCallback = true)
    public void msiOnUploadFileProgressUpdate(MsiContext context) {
    }

    @MsiApiMethod(name = "UploadTask.onHeadersReceived", isCallback = true)
    public void msiOnHeadersReceived(MsiContext context) {
    }

    /**
     * Succeeds without changing anything.
     */
    @MsiApiMethod(name = "UploadTask.offProgressUpdate")
    public void msiOffProgressUpdate(MsiContext context) {
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "UploadTask.offHeadersReceived")
    public void msiOffHeadersReceived(MsiContext context) {
        context.onSuccess(null);
    }
}
