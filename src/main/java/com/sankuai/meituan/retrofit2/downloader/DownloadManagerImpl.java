/*
 * Handles each download request on the caller's thread. A request fails if its id is already
 * active or if the current network does not fit its network type. If the target file already
 * exists and is not empty, the request succeeds at once. Otherwise it becomes a DownloadTask held
 * in activeTasks while it runs. The constructor starts a background clean of stale cache files and
 * gives the same DownloadCacheManager to every task.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.sankuai.meituan.retrofit2.Logging;
import com.sankuai.meituan.retrofit2.downloader.exception.DownloadException;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

/**
 * 下载管理器实现类<br>
 * 主要封装针对每一次下载请求任务的处理<br>
 * 通过Map来管理多个下载请求
 */
final class DownloadManagerImpl implements DownloadManager {

    private final Context context;
    private final Logging.Logger logger;
    private final DownloadClient taskFactory;
    private final TaskListener listener;
    /**
     * 默认网络类型
     */
    private final int networkType;
    /**
     * Keyed by request id and holds a task only from putIfAbsent until run() ends, so a duplicate
     * id is refused only while that download is running.
     */
    private final ConcurrentHashMap activeTasks = new ConcurrentHashMap();
    private final DownloadCacheManager cleaner;

    /**
     * 构造方法
     *
     * @param context                上下文
     * @param taskFactory            任务工厂
     * @param networkType            默认网络类型
     * @param logger                 日志
     * @param listener               监听器
     */
    public DownloadManagerImpl(Context context, DownloadClient taskFactory, int networkType, Logging.Logger logger, TaskListener listener) {
        this.context=context;
        this.taskFactory = taskFactory;
        this.networkType = networkType;
        this.logger = logger;
        this.listener = listener;
        this.cleaner = new DownloadCacheManager(context,logger);
        // Runs on its own thread, so building the manager does not wait for the cleanup.
        cleaner.cleanStaleFilesAsync();
    }

    /**
     * 当前下载文件 日志打印
     *
     * @param log 当前下载日志信息
     */
    private void log(String log) {
        if (logger!=null) {
            logger.log(log);
        }
    }

    @Override
    public final void onDownload(DownloadRequest request, DownloadCallback callback) {
        // Stays null unless the request passes both the duplicate check and the network check.
        DownloadInfo info = null;
        DownloadInfo downloadInfo = DownloadUtils.createTask(request);
        log("prepare download, url:" + request.getUrl());

        // 1 不能重复添加
        if (activeTasks.containsKey(request.getId())) {
            // This check leaves activeTasks unchanged, and the putIfAbsent further down covers two
            // threads that pass it at the same moment.
            log("the request has already added");
            if (callback != null) {
                downloadInfo.error = new DownloadException(-105, "Repeated download request, url:" + request.getUrl());
                callback.onFailure(downloadInfo);
            }
        } else {
            // 2 网络校验 不满足条件 会执行失败回调
            // 请求未指定网络类型(0)时使用默认网络类型，默认值为1时按2处理
            int networkType = request.networkType == 0 ? this.networkType == 1 ? 2 : this.networkType : request.networkType;

            // Example: a default of 1 and a request value of 0 give 2, and a request value of 3
            // gives 3 whatever the default.
            boolean isNetworkOk = NetworkChecker.isNetworkAllowed(context, networkType);
            log("networkType=" + NetworkTypes.getNetworkTypeName(networkType) + ", isNeworkTypeOk=" + isNetworkOk);

            if (!isNetworkOk) {
                if (callback != null) {
                    downloadInfo.error = new DownloadException(-101, "Network not match, networkType=" + NetworkTypes.getNetworkTypeName(networkType));

                    // The report is sent to the shared executor, so the failure callback below
                    // does not wait for it, and any error in the report is swallowed.
                    DownloadUtils.getExecutor().submit(() -> {
                        try {
                            if (DownloadManagerImpl.this.listener != null) {
                                Map<String, Object> customMap = DownloadUtils.buildReportMap(downloadInfo);
                                customMap.put("success", 0);
                                long downloadTime = downloadInfo.record.downloadTime;
                                listener.report();
                            }
                        } catch (Throwable e) {
                        }
                    });
                    callback.onFailure(downloadInfo);
                }
            } else {// 3 进入添加队列
                info = downloadInfo;
            }
        }

        if (info == null) {
            return;
        }

        info.record.enqueuedTime = System.currentTimeMillis();
        // 4 启动下载任务，文件已存在时直接回调成功
        if (info.file.exists() && info.file.length() > 0) {
            // Reached only for a non-empty file, while a zero-length file falls through and is
            // downloaded again.
            log("downloadInfo.file exists, fileLength:" + info.file.length() + ", path: " + info.file.getPath());

            info.totalLength = info.file.length();
            info.status = 6;
            if (callback != null) {
                callback.onSuccess(info);
            }
        } else {
            // 5 准备添加
            info.status = 1;

            DownloadTask task = new DownloadTask(info, taskFactory, callback,logger,listener,this.cleaner);

            // putIfAbsent checks and inserts in one atomic step, so two threads with the same id
            // cannot both run a task.
            if (activeTasks.putIfAbsent(request.getId(), task) != null) {
                log("the request has already added");
                if (callback != null) {
                    info.error = new DownloadException(-105, "Repeated download request, url:" + request.getUrl());
                    callback.onFailure(info);
                }
                return;
            }

            try {
                // 6 执行任务
                task.run();
            } finally {
                // 7 完成任务，移出队列
                if (activeTasks.containsKey(request.getId())) {
                    // run() executes on this thread, so the id is removed only after the task returns
                    // or throws.
                    activeTasks.remove(request.getId());
                }
            }
        }
    }
}
