/*
 * Runs one-time MTC startup as two stages, base library (1) and native so (2), and notifies
 * callbacks once both succeed or either fails. initialize starts both stages, and each path ends
 * in onStageResult, which records the stage state under a lock. Callbacks added before completion
 * are queued and flushed once; later ones run immediately.
 */
package com.meituan.android.mtc;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.loader.DynLoader;
import com.meituan.android.mtc.baselib.FontManager;
import com.meituan.android.mtc.callback.MTCInitCallback;
import com.meituan.android.mtc.log.LogUtils;
import com.meituan.met.mercury.load.core.DDLoaderRegistry;
import com.meituan.met.mercury.load.core.BaseEnvironment;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MTCInitManager {

    /**
     * 初始化钩子，由使用方实现即可。
     */
    public abstract static class MTCBaseLoader extends BaseEnvironment {
        /**
         * 返回值用作 DD 加载器的测试环境开关
         */
        protected abstract boolean isAvailable();
    }

    /**
     * Read by isReady; null until initialize runs.
     */
    private static MTCBaseLoader preloader;

    /**
     * 加锁
     */
    private static final Object lock = new Object();

    /**
     * 初始化状态控制
     */
    private static final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * 通知状态控制
     */
    private static final AtomicBoolean callbacksNotified = new AtomicBoolean(false);

    /**
     * 错误码存储
     */
    private static volatile int errorCode;

    /**
     * 错误信息存储
     */
    private static volatile String errorMessage;

    /**
     * so 加载状态
     */
    private static volatile int soState = 0;

    /**
     * 基础库加载状态
     */
    private static volatile int baseLibState = 0;

    /**
     * 初始化回调列表
     */
    private static final CopyOnWriteArrayList<MTCInitCallback> pendingCallbacks =
            new CopyOnWriteArrayList<>();

    /**
     * 初始化：预加载 DD 资源并加载动态 so。
     */
    public static void initialize(@NonNull Context context, MTCBaseLoader loader) {
        // compareAndSet lets only the first call proceed, even when two threads call at once.
        if (!initStarted.compareAndSet(false, true)) {
            LogUtils.logDebug("MTCInitialManager", "initMTC invoked more than once");
            return;
        }

        // Stored before DDPreloader init, which reads isReady to choose its test environment.
        preloader = loader;
        AppContextHolder.getInstance().setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        // The registry is set up before DDPreloader init, which fetches the "mtc" loader from it.
        DDLoaderRegistry.init(context, loader);
        DDPreloader.getInstance().init(new BaseLibPreloadCallback(context));
        DynLoader.registerInitCallback("mtc", new com.meituan.android.loader.DynInitCallback() {
            @Override
            public final void onInitFinished() {
                // The so stage begins only after DynLoader reports that its initialization for
                // "mtc" has finished.
                MTCInitManager.loadMtcSo();
            }
        });
        FontManager.getInstance().preloadFontFile(context);
    }

    /**
     * 预加载器是否可用
     */
    public static boolean isReady() {
        MTCBaseLoader loader = preloader;
        if (loader == null) {
            return false;
        }
        return loader.isAvailable();
    }

    /**
     * 记录任务结果，全部结束时通知回调
     */
    static void onStageResult(int stage, boolean success, String errorMessage) {
        boolean allDone;
        synchronized (lock) {
            // States are 0 while pending, 1 after success and -1 after failure; a later result for
            // the same stage overwrites the earlier one.
            if (stage == 2) {
                soState = success ? 1 : -1;
            } else if (stage == 1) {
                baseLibState = success ? 1 : -1;
            }

            if (!success) {
                // errorCode holds the stage number of the latest failure, e.g. 2 when the so
                // fails.
                errorCode = stage;
                MTCInitManager.errorMessage = errorMessage;
            }
            allDone = isInitDone();
        }
        if (!success) {
            LogUtils.logWarning("MTCInitialManager", "task failed, type:" + stage + " errorMsg:" + errorMessage);
        }
        // callback
        if (allDone) {
            // Flushes the pending list once; results arriving after completion update state but
            // notify no one.
            if (callbacksNotified.compareAndSet(false, true)) {
                for (MTCInitCallback callback : pendingCallbacks) {
                    notifyCallback(callback);
                }
                pendingCallbacks.clear();
            }
        }
    }

    static void onStageSuccess(int stage){
        onStageResult(stage, true, null);
    }

    /**
     * 初始化完成回调, 若初始化已经结束，直接调用
     * @param callback
     */
    public static void addInitCallback(@NonNull MTCInitCallback callback) {
        // While either stage is still pending the callback is queued; otherwise it runs at once on
        // the caller's thread.
        synchronized (lock) {
            if (!isInitDone()) {
                pendingCallbacks.add(callback);
                return;
            }
        }
        notifyCallback(callback);
    }

    static void loadMtcSo(){
        // When DynLoader reports "mtc" available it loads at once; otherwise it downloads the
        // library, and DynDownloadCallback then loads it and reports stage 2.
        if (DynLoader.available("mtc", 1)) {
            if (DynLoader.load("mtc")) {
                LogUtils.logVerbose("MTCInitialManager", "so load success");
                onStageSuccess(2);
            } else {
                onStageResult(2, false, "failed to load so");
            }
        } else {
            LogUtils.logVerbose("MTCInitialManager", "DynLoader.toggleDownload start..");
            final DynDownloadCallback callback = new DynDownloadCallback();
            final com.meituan.android.loader.DynDownloadConfig.Builder builder = new com.meituan.android.loader.DynDownloadConfig.Builder();
            builder.setLibNames(Collections.singletonList("mtc"));
            DynLoader.toggleDownload(callback, builder.build(), false);
        }
    }

    /**
     * 初始化是否完成
     * @return
     */
    private static boolean isInitDone() {
        // Done when either stage failed or both succeeded; e.g. so=1 with baseLib=0 is still
        // pending, while baseLib=-1 finishes at once whatever the so state.
        return soState == -1 || baseLibState == -1
                || (soState == 1 && baseLibState == 1);
    }

    private static void notifyCallback(@NonNull MTCInitCallback callback) {
        // Success needs both stages at 1; anything else reports the recorded stage number and
        // message.
        if (soState == 1 && baseLibState == 1) {
            callback.onSuccess();
        } else {
            callback.onError(errorCode, errorMessage);
        }
    }
}
