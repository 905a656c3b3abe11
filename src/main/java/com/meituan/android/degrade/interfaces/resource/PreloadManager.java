/*
 * A process-wide gate for preload tasks, backed by the first ResourceManager that ServiceLoader
 * finds. When a manager is loaded, execute only reports a skip and prepare reports a preload.
 * Without a manager, execute runs the task and then the allow callback, and prepare does nothing.
 */
package com.meituan.android.degrade.interfaces.resource;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public final class PreloadManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PreloadManager sInstance;

    private ResourceManager manager;

    private PreloadManager() {
        try {
            // A loading exception is swallowed and leaves manager null, which makes every execute
            // call run its task.
            List<ResourceManager> list = ServiceLoader.loadServices(ResourceManager.class, "ResourceManagerImpl");
            if (null != list && !list.isEmpty()) {
                manager = list.get(0);
            }
        } catch (Exception e) {
            //ignore
        }

    }

    public static PreloadManager getInstance() {
        if (sInstance == null) {
            synchronized (PreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new PreloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 执行预加载任务；存在资源管理器时跳过
     *
     * @param task     真正执行预加载的任务
     * @param callback 是否允许执行预加载的回调
     */
    public void execute(PreloadTask task, AllowCallback callback) {
        // When a manager exists, neither the task nor the callback is touched. Otherwise both run
        // synchronously on the calling thread, task first, and a null argument throws
        // NullPointerException.
        if (manager != null) {
            manager.onSkip();
        } else {
            task.onExecute();
            callback.onExecuteAllow();
        }
    }

    /**
     * 提前通知降级服务
     *
     * @param businessId   唯一id
     * @param businessName 业务
     * @param preloadType  预加载类型，可为空
     */
    public void prepare(String businessId, String businessName, String preloadType) {
        if (manager != null) {
            manager.onPreload();
        }
    }
}
