/*
 * Downloads bundles on a dedicated thread pool, with callbacks on a second pool, and carries each
 * bundle from HTTP body to its final store directory. enqueue validates a DownloadTask, optionally
 * arms a 10-second main-thread timeout, and wraps the task with createCall and executes it,
 * optionally at the head of the queue. The call's callback cancels the timeout and, on a
 * successful response, hands off to handleResponse, which saves, moves and copies the bundle.
 * Outcomes reach the DownloadCallback given to the constructor, with DownloadTask carrying the
 * path, exception and error message between these steps.
 */
package com.sankuai.waimai.mach.manager_new.gundam.download;

import android.content.Context;
import android.os.Message;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.waimai.mach.manager.download.exception.DownloadException;
import com.sankuai.waimai.mach.manager.download.service.FileDownloadService;
import com.sankuai.waimai.mach.manager_new.common.BundleUtils2;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.manager_new.download.DownloadCall;
import com.sankuai.waimai.mach.manager_new.download.NamedThreadFactory;
import com.sankuai.waimai.mach.manager_new.download.RejectedTaskHandler;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadConfig;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;
import com.sankuai.waimai.mach.manager_new.gundam.GundamUtil;
import com.sankuai.waimai.mach.manager_new.gundam.store.MPGundamStoreManager;
import com.sankuai.waimai.mach.manager_new.options.BundleTaskDispatcher;
import com.sankuai.waimai.mach.utils.MachUtils;
import com.sankuai.waimai.machpro.util.MPUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class BundleDownloader {
    private final Context context;
    /**
     * Passed to downloadExecutor as its work queue, so calls waiting to run live here. The timeout
     * runnable and the front-insertion path in enqueue remove or reorder pending work by editing
     * this deque directly.
     */
    private final LinkedBlockingDeque downloadQueue;
    private final LinkedBlockingDeque callbackQueue;
    private final ConcurrentLinkedDeque<DownloadCall> pendingQueue;// 临时存放需要插到下载队列头部的任务
    private final FileDownloadService downloadService;
    private ThreadPoolExecutor downloadExecutor;
    private ThreadPoolExecutor callbackExecutor;
    private final BundleTaskDispatcher fileCopier;
    private final DownloadCallback listener;

    public BundleDownloader(Context context, BundleTaskDispatcher bundleTaskDispatcher, DownloadCallback listener) {
        this.downloadQueue = new LinkedBlockingDeque();
        this.callbackQueue = new LinkedBlockingDeque();
        this.pendingQueue = new ConcurrentLinkedDeque();
        this.context = context;
        int corePoolSize = DownloadConfig.corePoolSize;
        int maxPoolSize = DownloadConfig.maxPoolSize;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        LinkedBlockingDeque linkedBlockingDeque = this.downloadQueue;
        // Both pools use the DownloadConfig core and max sizes with a 10-second keep-alive.
        this.downloadExecutor = Jarvis.newThreadPoolExecutor("gundamBundleDownload", corePoolSize, maxPoolSize, 10L, timeUnit, linkedBlockingDeque, new NamedThreadFactory("gundamBundleDownload"));
        this.downloadExecutor.setRejectedExecutionHandler(new RejectedTaskHandler("gundamBundleDownload"));
        this.callbackExecutor = Jarvis.newThreadPoolExecutor("gundamBundleCallback", corePoolSize, maxPoolSize, 10L, timeUnit, this.callbackQueue, new NamedThreadFactory("gundamBundleCallback"));
        this.callbackExecutor.setRejectedExecutionHandler(new RejectedTaskHandler("gundamBundleCallback"));
        // Prestarting one core thread per pool leaves a thread idle and ready for the first task.
        this.downloadExecutor.prestartCoreThread();
        this.callbackExecutor.prestartCoreThread();
        // Service proxy shared by every call built in createCall and exposed through
        // getFileDownloadService.
        this.downloadService = GundamUtil.createRetrofit().create(FileDownloadService.class);
        this.fileCopier = bundleTaskDispatcher;
        this.listener = listener;
    }

    /**
     * Handles a successful HTTP response by moving the body to a temp file, then the bundle root
     * directory, then the store path, and reports through the listener. A failed temp write
     * records 18011 and a failed move records 18004.
     */
    static void handleResponse(BundleDownloader bundleDownloader, Response response, DownloadTask downloadTask) {
        Objects.requireNonNull(bundleDownloader);
        File file = null;
        try {
            try {
                // The temp file must exist before saveResponseToFile, which refuses missing files,
                // and it is deleted afterwards on both the normal and the throwing path.
                file = File.createTempFile("machpro-gundam-", ".bundle", FileUtils.getTempDir(bundleDownloader.context));
                if (!GundamUtil.saveResponseToFile(response, file)) {
                    DownloadException downloadException = new DownloadException(18011);
                    downloadTask.exception = downloadException;
                    throw downloadException;
                }
                String bundleDir = FileUtils.getBundleRootPath(ContextSingleton.getInstance()) + File.separator + downloadTask.name;
                if (!FileUtils.moveBundleFile(file, bundleDir, downloadTask.name)) {
                    DownloadException downloadException2 = new DownloadException(18004);
                    downloadTask.exception = downloadException2;
                    throw downloadException2;
                }
                // The final location is store root, then bundleInfo name, then task name. An
                // existing directory there is reused as-is and no copy runs.
                String bundlePath = MPGundamStoreManager.getInstance().getBundlePath() + File.separator + downloadTask.bundleInfo.getName() + File.separator + downloadTask.name;
                File bundleFile = new File(bundlePath);
                if (bundleFile.exists() && bundleFile.isDirectory()) {
                    downloadTask.path = bundlePath;
                    DownloadCallback downloadCallback = bundleDownloader.listener;
                    downloadCallback.onSuccess(downloadTask);
                } else {
                    // Waits up to 5 seconds for the copy from bundleDir. A false result gives
                    // 18013 and a timeout gives 18010. Any other exception, including one thrown
                    // by onSuccess, becomes 18013 unless the task already carries an exception.
                    FutureTask<Boolean> submit = bundleDownloader.fileCopier.moveBundle(downloadTask.bundleInfo, bundleDir, bundlePath).submit();
                    try {
                        if (submit.get(5000L, TimeUnit.MILLISECONDS).booleanValue()) {
                            downloadTask.path = bundlePath;
                            bundleDownloader.listener.onSuccess(downloadTask);
                        } else {
                            downloadTask.exception = new DownloadException(18013);
                            throw downloadTask.exception;
                        }
                    } catch (TimeoutException timeoutException) {
                        downloadTask.exception = new DownloadException(18010);
                        throw downloadTask.exception;
                    } catch (Exception moveException) {
                        if (downloadTask.exception == null) {
                            downloadTask.exception = new DownloadException(18013);
                        }
                        throw downloadTask.exception;
                    }
                }
            } catch (Exception e) {
                downloadTask.errorMessage = e.getMessage();
                bundleDownloader.listener.onFailure(downloadTask);
            }
        } catch (Throwable th) {
            if (file != null) {
                FileUtils.deleteFile(file);
            }
            throw th;
        }
        if (file != null) {
            FileUtils.deleteFile(file);
        }
    }

    /**
     * Wraps a task in a DownloadCall bound to both executors. Type 2 is labelled "gundam" and any
     * other value "pre_gundam". startTime is stamped when the call is built.
     */
    private DownloadCall createCall(final DownloadTask downloadTask) {
        String type;
        if (downloadTask.type == 2) {
            type = "gundam";
        } else {
            type = "pre_gundam";
        }
        downloadTask.startTime = System.currentTimeMillis();
        DownloadCall.Builder builder = new DownloadCall.Builder(this.downloadService, downloadTask.bundleInfo);
        builder.setDownloadExecutor(this.downloadExecutor);
        builder.setCallbackExecutor(this.callbackExecutor);
        builder.setListener(new BundleInfoListener(downloadTask));
        builder.setCallback(new DownloadCall.Callback() {
            @Override
            public final void onFailure(Throwable throwable, int errorCode) {
                // Cancels the pending timeout, matched by the Runnable token stored in message.obj
                // by enqueue.
                if (downloadTask.timeoutTask != null) {
                    MPUtils.getMainHandler().removeCallbacksAndMessages(downloadTask.timeoutTask);
                }
                // Keeps any exception recorded earlier instead of replacing it with errorCode.
                if (downloadTask.exception == null) {
                    downloadTask.exception = new DownloadException(errorCode);
                }
                BundleDownloader.this.listener.onFailure(downloadTask);
            }

            @Override
            public final void onSuccess(Response<ResponseBody> response) {
                if (downloadTask.timeoutTask != null) {
                    MPUtils.getMainHandler().removeCallbacksAndMessages(downloadTask.timeoutTask);
                }
                if (response.isSuccessful()) {
                    BundleDownloader.handleResponse(BundleDownloader.this, response, downloadTask);
                } else {
                    // For a non-2xx status, the HTTP code itself, e.g. 404, becomes the
                    // DownloadException code.
                    downloadTask.exception = new DownloadException(response.code());
                    BundleDownloader.this.listener.onFailure(downloadTask);
                }
            }
        });
        builder.setType(type);
        return builder.build();
    }

    public final FileDownloadService getFileDownloadService() {
        return this.downloadService;
    }

    /**
     * Validation failures store the exception on the task and throw it to the caller with no
     * listener callback. Checks run in order: bundle info (18020), network (18021), URL (18015).
     */
    public final void enqueue(final DownloadTask downloadTask, boolean moveToFront) {
        if (!BundleUtils2.isBundleValid(downloadTask.bundleInfo)) {
            DownloadException downloadException = new DownloadException(18020);
            downloadTask.exception = downloadException;
            throw downloadException;
        } else if (!MachUtils.isNetworkAvailable(this.context)) {
            DownloadException downloadException2 = new DownloadException(18021);
            downloadTask.exception = downloadException2;
            throw downloadException2;
        } else if (!MachUtils.isValidUrl(downloadTask.bundleInfo.getUrl())) {
            DownloadException downloadException3 = new DownloadException(18015);
            downloadTask.exception = downloadException3;
            throw downloadException3;
        } else {
            if (this.downloadQueue.size() >= 128) {
                this.downloadQueue.size();
            }
            // Only type 2 tasks get a 10-second deadline, posted to the main handler.
            if (downloadTask.type == 2) {
                // 超时后从队列移除并回调失败
                downloadTask.timeoutTask = new Runnable() {
                    @Override
                    public final void run() {
                        // Looks for the first queued call with this bundle name. Removal succeeds
                        // only while that call is still waiting; if none was removed, this
                        // runnable reports nothing and the call's own callback decides the
                        // outcome.
                        Iterator it = BundleDownloader.this.downloadQueue.iterator();
                        boolean removed = false;
                        Object call;
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            } else if (((DownloadCall) (call = it.next())).getBundleName().equals(downloadTask.name)) {
                                removed = BundleDownloader.this.downloadQueue.remove(call);
                                break;
                            }
                        }
                        if (removed) {
                            if (downloadTask.exception == null) {
                                downloadTask.exception = new DownloadException(18010);
                            }
                            BundleDownloader.this.listener.onFailure(downloadTask);
                        }
                    }
                };
                Message message = Message.obtain(MPUtils.getMainHandler(), downloadTask.timeoutTask);
                // Setting obj makes the Runnable the token that createCall's callbacks pass to
                // removeCallbacksAndMessages.
                message.obj = downloadTask.timeoutTask;
                MPUtils.getMainHandler().sendMessageDelayed(message, 10000L);
            }
            // The call is executed first. If the queue holds at most one call, or its head already
            // has this bundle name, nothing moves. Otherwise every queued call with that name, the
            // new one included, is removed and the new call is pushed to the head. Example: [A,
            // X-old, B, X-new] becomes [X-new, A, B].
            if (moveToFront) {
                String name = downloadTask.name;
                DownloadCall createCall = createCall(downloadTask);
                createCall.execute();
                if (this.downloadQueue.size() > 1) {
                    if (createCall.getBundleName().equals(((DownloadCall) this.downloadQueue.getFirst()).getBundleName())) {
                        return;
                    }
                    Iterator it = this.downloadQueue.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            DownloadCall downloadCall = (DownloadCall) it.next();
                            if (downloadCall.getBundleName().equals(name)) {
                                it.remove();
                            }
                        } else {
                            break;
                        }
                    }
                    // The new call passes through pendingQueue, and the loop drains pendingQueue
                    // to empty, moving each entry to the head of downloadQueue.
                    this.pendingQueue.addFirst(createCall);
                    do {
                        this.downloadQueue.addFirst(this.pendingQueue.pollFirst());
                    } while (this.pendingQueue.size() > 0);
                    return;
                }
                return;
            }
            createCall(downloadTask).execute();
        }
    }
}
