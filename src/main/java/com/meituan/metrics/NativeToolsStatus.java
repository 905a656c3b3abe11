/*
 * Lazily reads, once per instance, the native-tools init status and bhook records stored under the
 * current process name. Both getters trigger loadStatus on first use. loadStatus is synchronized
 * and re-checks loaded, so concurrent first calls read storage only once. Before loading,
 * initStatus is 1000 and bhookRecords is empty; after loading, missing keys give -1 and "nil".
 */
package com.meituan.metrics;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.sankuai.common.utils.ProcessUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NativeToolsStatus {

    // 记录native 检测历史
    private volatile String bhookRecords;
    // 初始化状态
    private volatile int initStatus;
    // 是否已经加载
    private volatile boolean loaded;
    private static volatile NativeToolsStatus instance;

    public static NativeToolsStatus getInstance() {
        if (instance == null) {
            synchronized (NativeToolsStatus.class) {
                if (instance == null) {
                    instance = new NativeToolsStatus();
                }
            }
        }
        return instance;
    }

    public NativeToolsStatus() {
        new AtomicBoolean(false);
        this.initStatus = 1000;
        this.bhookRecords = "";
        this.loaded = false;
    }

    public final int getInitStatus() {
        // loaded is volatile, so once loading is done this check skips the lock entirely.
        if (!loaded) {
            loadStatus();
        }
        return this.initStatus;
    }

    /**
     * 加载状态
     */
    private synchronized void loadStatus() {
        if (loaded) {
            return;
        }
        // Set after reading storage, even if the read fails, so a failed read below is never retried.
        try {
            Context context = ContextHolder.getInstance().getContext();
            String processName = ProcessUtils.getCurrentProcessName(context);
            // The storage name includes the process name, so each process reads only its own last
            // status.
            CIPStorageCenter instance = CIPStorageCenter.instance(context, "nativetools_last_status_" + processName, 2);
            // A storage exception propagates out of whichever getter triggered the load.
            initStatus = instance.getInteger("last_init_status", -1);
            this.bhookRecords = instance.getString("last_bhook_records", "nil");
        } finally {
            loaded = true;
        }
    }

    public final String getBhookRecords() {
        if (!loaded) {
            loadStatus();
        }
        return this.bhookRecords;
    }

}
