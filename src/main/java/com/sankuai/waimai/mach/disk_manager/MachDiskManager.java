/*
 * Process-wide entry point that wraps an MTMachDiskManager, created only when the disk manager is
 * enabled or forced. Without that manager every method falls back to a default: an empty key,
 * state 0, a null queue, isInUse true, and no action for the others. On the app's first move to
 * the background it runs ClearDeleteFlagTask on a background thread, once per process.
 */
package com.sankuai.waimai.mach.disk_manager;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cmic.sso.sdk.async.ContainerUtils;
import com.sankuai.waimai.mach.manager_new.common.BackgroundTasks;
import com.sankuai.waimai.mach.utils.MachUtils;

import java.util.concurrent.LinkedBlockingQueue;

public final class MachDiskManager {
    /**
     * Cleared on the first ON_STOP, so the delete-flag task is scheduled only once.
     */
    private boolean cleanupEnabled = true;
    private MTMachDiskManager lruManager;
    private static volatile MachDiskManager instance = null;


    private MachDiskManager() {
        //判断是否可以创建MTMachDiskManager
        boolean cacheEnabled = isCacheEnabled();
        if (cacheEnabled) {
            lruManager = new MTMachDiskManager();
        }
        //默认监听app的生命周期
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onBackground() {
                if (!cleanupEnabled) return;
                cleanupEnabled = false;
                BackgroundTasks.runInBackground(new ClearDeleteFlagTask(), "mach_delete_bundle");
            }
        });
    }

    /**
     * 获取单例对象
     */
    public static MachDiskManager getInstance() {
        // The unlocked check skips locking once the instance exists, and the second check inside
        // the lock stops two threads from both constructing it; volatile makes the finished
        // instance visible to the unlocked read.
        if (instance == null) {
            synchronized (MachDiskManager.class) {
                if (instance == null) {
                    instance = new MachDiskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 读取磁盘存储Key
     */
    public final String getStorageKey() {
        return (lruManager != null) ? lruManager.getStorageKey() : "";
    }

    /**
     * 记录正在使用的 machId
     */
    public final void addUsingMachId(String machId) {
        if (lruManager != null) {
            lruManager.addUsingMachId(machId);
        }
    }

    /**
     * 启动 LRU 清理
     */
    public final void startLruClean(Application application) {
        // The application argument is not used; the call only forwards to the manager when one
        // exists.
        if (lruManager != null) {
            lruManager.startLruClean();
        }
    }

    public final int getStrategyState() {
        return (lruManager != null) ? lruManager.getStrategyState() : 0;
    }

    /**
     * 检查对应 machId 是否正在使用
     */
    public final boolean isInUse(String machId) {
        // Defaults to true, so callers that skip in-use bundles skip all of them when no manager
        // exists.
        return (lruManager != null) ? lruManager.isInUse(machId) : true;
    }

    public final void recordStrategy(String strategyKey, String resourceName, long size) {
        if (lruManager != null) {
            lruManager.recordStrategy(strategyKey, resourceName, size);
        }
    }

    /**
     * 获取最后一次访问的时间戳
     */
    public static long getLastAccessTime(String bundleId) {
        // Reads the stored timestamp for the id with 0 as the default; doLruDelete treats 0 or
        // less as never accessed.
        return ContainerUtils.getTimestamp(com.meituan.android.singleton.ContextSingleton.getInstance(), bundleId, 0L);
    }

    /**
     * 判断是否可以创建 MTMachDiskManager
     */
    public static boolean isCacheEnabled() {
        // Either switch alone is enough to create the manager.
        boolean isCacheEnabled = MachUtils.isDiskManagerEnabled()
                || MachUtils.isDiskManagerForced();
        return isCacheEnabled;
    }

    /**
     * 获取 bundle 删除队列
     */
    public final LinkedBlockingQueue<MTMachDiskManager.BundleEntry> getDeleteQueue() {
        return null == lruManager
                ? null
                : lruManager.getDeleteQueue();
    }
}
