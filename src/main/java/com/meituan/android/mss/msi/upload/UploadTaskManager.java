/*
 * Runs MSS uploads one at a time from a queue keyed by taskId, and keeps weakly held MssClient
 * instances shared by callers with the same bucket and auth data. enqueueUpload adds a task and
 * schedules the single upload thread, which takes the oldest queued task and starts it; on
 * completion the task is removed and scheduling repeats until the queue is empty. Aborts run on a
 * separate thread and remove the task whether it has started or not. Clients built from an auth
 * URL fetch each signature over HTTP through fetchAuthToken.
 */
package com.meituan.android.mss.msi.upload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.dianping.sdk.pike.ErrorMapper;
import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.SignatureProvider;
import com.meituan.android.mss.msi.upload.auth.AuthResponse;
import com.meituan.android.mss.msi.upload.auth.IAuthService;
import com.meituan.android.mss.upload.UploadRequest;
import com.meituan.android.mss.utils.MssLog;
import com.meituan.msi.api.MSIError;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 批量任务调度器
 */
public final class UploadTaskManager {
    /**
     * Holder class, so the single manager is created on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static UploadTaskManager instance = new UploadTaskManager();
    }

    /**
     * Insertion order makes the first entry the running or next task; guarded by its own monitor,
     * and putting an existing taskId replaces the task but keeps its original place.
     */
    private final LinkedHashMap<String, UploadTask> uploadTasks = new LinkedHashMap<>();
    /**
     * Values are weak, so a client no longer referenced elsewhere can be collected; its key then
     * keeps a cleared reference until the next lookup creates a new client for it.
     */
    private final HashMap<String, WeakReference<MssClient>> mssCache = new HashMap<>();

    private TaskExecutor executor = new TaskExecutor();
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://localhost/")
            .callFactory("oknv")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    UploadTaskManager() {
    }

    /**
     * Joins prefix and suffix as prefix_suffix using the prefix's toString(), then encodes the
     * bytes with ErrorMapper.encode; a null prefix encodes the suffix alone. For bucket b, auth
     * URL u and no headers, the key encodes b_u_auth.
     */
    @NotNull
    private String buildCacheKey(@Nullable Object keyPrefix, @NotNull String keySuffix) {
        if (keyPrefix == null) {
            return ErrorMapper.encode(keySuffix.getBytes());
        } else {
            return ErrorMapper.encode(String.format("%s_%s", keyPrefix.toString(), keySuffix).getBytes());
        }
    }

    @WorkerThread
    public MssClient getOrCreateMss(final Context context, final String bizId, final String bucket, final String authUrl, @Nullable final Map<String, String> headers, final UploadCallback<UploadFileToMssResponse> callback) {
        // 对headers编码，组成唯一标识key
        String cacheKey = buildCacheKey(headers, String.format("%s_%s_auth", bucket, authUrl));
        WeakReference<MssClient> mssWeakReference = mssCache.get(cacheKey);
        MssClient mssClient;
        if (mssWeakReference != null && (mssClient = mssWeakReference.get()) != null) {
            return mssClient;
        }
        // The callback captured here belongs to the call that created the client; later calls that
        // get this cached client do not replace it, so auth failures go to that first caller.
        mssClient = MssClient.create(context, new SignatureProvider() {

            @Override
            public String sign(String stringToSign) {
                try {
                    // The signature request blocks this thread until the auth server answers.
                    return fetchAuthToken(UploadTaskManager.this, authUrl, bucket, stringToSign, headers);
                } catch (IOException e) {
                    MssLog.logMessage("mss-msi", "鉴权请求异常,body为空或非success" + e.getMessage());
                    if (callback != null) {
                        callback.onFail(444, "服务端鉴权失败", MSIError.getGeneralError(20002));
                    }
                    // On failure the first caller gets 444 and the client gets null as the
                    // signature.
                    return null;
                }
            }
        }, TextUtils.isEmpty(bizId) ? "default" : bizId);
        mssCache.put(cacheKey, new WeakReference<>(mssClient));
        MssLog.logMessage("mss-msi", "mssCachePool大小" + mssCache.size());
        return mssClient;
    }

    @WorkerThread
    public MssClient getOrCreateStsMss(final Context context, final String bizId, final String bucket, final UploadFileToMssParam.StsAuthData stsAuthData) {
        // 对stsAuthData编码，组成唯一标识key
        String cacheKey = buildCacheKey(stsAuthData, String.format("%s_sts", bucket));
        WeakReference<MssClient> mssWeakReference = mssCache.get(cacheKey);
        MssClient mssClient;
        if (mssWeakReference != null && (mssClient = mssWeakReference.get()) != null) {
            return mssClient;
        }
        // An empty bizId is passed to the client as default.
        String appId = TextUtils.isEmpty(bizId) ? "default" : bizId;
        mssClient = MssClient.createWithSts(context, new StsModelProvider(stsAuthData), appId);
        mssCache.put(cacheKey, new WeakReference<>(mssClient));
        MssLog.logMessage("mss-msi", "mssCachePool大小" + mssCache.size());
        return mssClient;
    }

    /**
     * The listener is set before the task enters the queue under the lock, so the upload thread
     * finds it attached.
     */
    public final void enqueueUpload(@NotNull UploadTask task, @Nullable UploadTask.UploadListener listener) {
        String id = task.getTaskId();
        task.setListener(listener);
        synchronized (uploadTasks) {
            uploadTasks.put(id, task);
        }
        executor.scheduleUpload();
    }

    public static UploadTaskManager getInstance() {
        return SingletonHolder.instance;
    }

    public final void abortTask(@NotNull String id) {
        executor.scheduleAbort(id);
    }

    /**
     * Posts bucketName and stringToSign as a form body to authUrl, with a copy of the headers plus
     * a form Content-Type so the caller's map stays unchanged. Returns the auth field of a
     * successful response and throws IOException for any other outcome.
     */
    static String fetchAuthToken(UploadTaskManager manager, String authUrl, String bucketName, String stringToSign, Map<String, String> headers) throws IOException {
        IAuthService authService = manager.retrofit.create(IAuthService.class);
        headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        // 通过post添加bucketName stringToSign
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        Map<String, String> body = new HashMap<>();
        body.put("bucketName", bucketName);
        body.put("stringToSign", stringToSign);
        Response<AuthResponse> auth = authService.postAuth(authUrl, headers, body).execute();
        if (auth != null && auth.isSuccessful() && auth.body() != null && auth.body().auth != null) {
            return auth.body().auth;
        }
        throw new IOException("鉴权失败");
    }

    /**
     * Returns the oldest entry, or null when empty; callers hold the uploadTasks lock.
     */
    static UploadTask peekFirstTask(UploadTaskManager manager) {
        return manager.uploadTasks.isEmpty() ? null : manager.uploadTasks.get(manager.uploadTasks.entrySet().iterator().next().getKey());
    }

    /**
     * Two single-thread executors, so uploads and aborts never wait on each other and at most one
     * upload runs at a time.
     */
    private final class TaskExecutor {
        private ExecutorService uploadExecutor = Jarvis.newSingleThreadExecutor(String.format("mss_msi_upload_task_thread_%s", this.hashCode()));
        private ExecutorService abortExecutor = Jarvis.newSingleThreadExecutor(String.format("mss_msi_abort_task_thread_%s", this.hashCode()));
        private AtomicBoolean uploading = new AtomicBoolean(false);

        public TaskExecutor() {
        }

        /**
         * Clears the flag before checking the queue so the scheduleUpload below can win the
         * compareAndSet.
         */
        public final void onUploadStopped() {
            // 如果任务队列为空，不会做顺延操作
            uploading.set(false);
            if (!uploadTasks.isEmpty()) {
                executor.scheduleUpload();
            }
        }

        public final void scheduleUpload() {
            // compareAndSet lets only one caller submit the runnable; the others rely on
            // onUploadStopped to reschedule.
            if (!uploading.compareAndSet(false, true)) {
                // 已有上传在执行，结束后会继续调度队列中的任务
                return;
            }
            uploadExecutor.submit(new PendingUploadRunnable());
        }

        public final void scheduleAbort(String id) {
            abortExecutor.submit(new AbortTaskRunnable(id));
        }
    }

    interface TaskCompletionCallback {
        void onTaskCompleted(String id);
    }

    /**
     * Starts the oldest queued task without removing it, so an abort can still find the running
     * task and its request.
     */
    final class PendingUploadRunnable implements Runnable {
        @Override
        public final void run() {
            UploadTask task = null;

            try {
                synchronized (uploadTasks) {
                    task = peekFirstTask(UploadTaskManager.this);
                }
                // An empty queue clears the uploading flag and ends the chain of runs.
                if (task == null) {
                    executor.onUploadStopped();
                    return;
                }

                // 保存request，供终止任务时使用
                task.setRequest(startUpload(task, new TaskCompletionCallback() {
                    // Called from UploadTaskListener, or from startUpload when there is no client;
                    // drops the finished task and schedules the next one.
                    @Override
                    public final void onTaskCompleted(String id) {
                        synchronized (uploadTasks) {
                            uploadTasks.remove(id);
                            executor.onUploadStopped();
                        }
                    }
                }));
            } catch (Exception e) {
                // Any exception while starting reports 1405 to the task's listener, drops the task
                // and lets the next one start.
                MssLog.logMessage("mss-msi", "uploadTask兜底错误:" + e.getMessage());
                if (task != null) {
                    UploadTask.UploadListener listener = task.getListener();
                    if (listener != null) {
                        listener.onFail(1405, "客户端上传中兜底错误");
                    }
                    synchronized (uploadTasks) {
                        uploadTasks.remove(task.getTaskId());
                    }
                    executor.onUploadStopped();
                }
            }
        }

        @NotNull
        private UploadRequest startUpload(@NotNull UploadTask task, @NotNull TaskCompletionCallback callback) {
            UploadRequest request;
            if (task.getUploadType() == UploadTask.UploadType.MULTIPART) {
                // partSize is in megabytes: 5 becomes 5 * 1024 * 1024 = 5242880 bytes; values from
                // 2048 up do not fit in an int.
                int partSizeUnitMb = task.getUploadType().partSize * 1024 * 1024;
                request = new UploadRequest(task.getBucket(), task.getName(), partSizeUnitMb);
            } else {
                request = new UploadRequest(task.getBucket(), task.getName());
            }
            MssClient client = task.getClient();
            final UploadTask.UploadListener listener = task.getListener();
            if (client != null) {
                String filePath = task.getFile().getAbsolutePath();
                String fileName = task.getName();
                String id = task.getTaskId();
                String taskType = task.getUploadType() != null ? task.getUploadType().typeName : "";
                client.upload(request, filePath, new UploadTaskListener(listener, filePath, fileName, id, taskType, callback));
            } else {
                // A task without a client completes at once with no result sent to its listener.
                callback.onTaskCompleted(task.getTaskId());
            }
            return request;
        }
    }

    private final class AbortTaskRunnable implements Runnable {
        private String taskId;

        public AbortTaskRunnable(String id) {
            this.taskId = id;
        }

        @Override
        public final void run() {
            UploadTask task;
            synchronized (uploadTasks) {
                task = uploadTasks.get(taskId);
            }
            if (task == null) {
                // 说明任务已被执行或队列find不到
                return;
            }
            UploadRequest request = task.getRequest();
            MssClient client = task.getClient();
            // A queued task that never started has no request yet and is just dropped from the
            // queue.
            if (request != null && client != null) {
                client.abort(request);
            }
            synchronized (uploadTasks) {
                uploadTasks.remove(taskId);
            }
            // If the aborted task was the running one, the uploading flag is still set and this
            // call returns without starting anything; the next task then starts when that upload's
            // completion callback runs.
            if (!uploadTasks.isEmpty()) {
                executor.scheduleUpload();
            }
        }
    }
}
