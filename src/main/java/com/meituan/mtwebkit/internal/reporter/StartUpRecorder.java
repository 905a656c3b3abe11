/*
 * Collects startup timestamps for one MTWebView initialisation into a StartUpTimings object and
 * hands them to StartUpReporter at the end. Callers obtain the shared instance and chain the mark
 * methods, starting with markInitStarted. They then call finish, which drops the singleton so the
 * next getInstance builds a fresh recorder. The static firstFlag lets only the first
 * initialisation before any finish be recorded as the first one.
 */
package com.meituan.mtwebkit.internal.reporter;

import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.internal.ConfigHolder;
import com.meituan.mtwebkit.internal.Logger2;
import com.meituan.mtwebkit.internal.MTWebViewFromLocalStorageContext;
import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.meituan.mtwebkit.internal.env.EnvironmentInfo;
import com.meituan.mtwebkit.internal.env.EnvironmentManager;
import com.meituan.mtwebkit.internal.preload.PreloadState;

import java.util.Objects;

public final class StartUpRecorder {
    /**
     * Stays true until the first finish; later initialisations copy false into their timings.
     */
    private static volatile boolean firstFlag = true;

    private static volatile StartUpRecorder instance;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * threads that skip the lock.
     */
    public static StartUpRecorder getInstance() {
        if (instance == null) {
            synchronized (StartUpRecorder.class) {
                if (instance == null) {
                    instance = new StartUpRecorder();
                }
            }
        }
        return instance;
    }

    private StartUpRecorder() {
    }

    /**
     * Set to null by finish, so any mark call on the same instance after finish throws
     * NullPointerException.
     */
    private StartUpReporter.StartUpTimings timings = new StartUpReporter.StartUpTimings();

    public final void finish() {
        // 释放单例，之后的初始化不再是首次
        synchronized (StartUpRecorder.class) {
            firstFlag = false;
            instance = null;
        }

        // 拿到环境信息后再上报
        final StartUpReporter.StartUpTimings timingsLocal = timings;
        EnvironmentManager.getInstance().addCallback(new MTValueCallback<EnvironmentInfo>() {
            @Override
            public final void onReceiveValue(EnvironmentInfo environmentInfo) {
                StartUpReporter.reportStartUp(environmentInfo, timingsLocal);
            }
        });
        timings = null;
    }

    // region 状态记录
    public final StartUpRecorder markInitStarted() {
        // elapsedRealtime is monotonic and counts deep sleep, so differences between marks stay
        // valid across clock changes.
        timings.initStart = SystemClock.elapsedRealtime();
        timings.firstFlag = firstFlag;
        timings.isPreload = PreloadState.getInstance().isInitialized();
        timings.preloadFlags = PreloadState.getInstance().getFlags();
        // Throws NullPointerException if no config is held, aborting the chain before the log
        // line.
        Objects.requireNonNull(ConfigHolder.get());

        Logger2.error("MTWebViewStartUpInstance", "MTWebView开始初始化, "
                + "firstFlag: " + firstFlag
                + ", isPreload: " + timings.isPreload);

        return this;
    }

    public final StartUpRecorder markContextReady() {
        timings.localContext = MTWebViewFromLocalStorageContext.getLocalContext();
        timings.contextReady = SystemClock.elapsedRealtime();
        return this;
    }

    public final StartUpRecorder markWebViewLoaded() {
        timings.webViewLoaded = SystemClock.elapsedRealtime();
        return this;
    }

    public final StartUpRecorder markRenderReady() {
        timings.renderReady = SystemClock.elapsedRealtime();
        return this;
    }

    public final StartUpRecorder markPageReady() {
        timings.pageReady = SystemClock.elapsedRealtime();
        return this;
    }

    public final StartUpRecorder markPostInit() {
        timings.postInit = SystemClock.elapsedRealtime();
        return this;
    }

    /**
     * Also records the WebView status, and the package versionCode when package info is available.
     */
    public final StartUpRecorder markInitFinished(String businessName) {
        timings.initFinish = SystemClock.elapsedRealtime();
        final PackageInfo packageInfo = MTWebViewManager.getWebViewPackageInfo();
        // With no package info, versionCode keeps whatever default StartUpTimings gives it.
        if (packageInfo != null) {
            timings.versionCode = packageInfo.versionCode;
        }
        timings.status = MTWebViewManager.getStatus();
        timings.businessName = businessName;
        Logger2.error("MTWebViewStartUpInstance", "MTWebView完成初始化"
                + ", status: " + timings.status
                + ", businessName: " + timings.businessName);
        return this;
    }

    // endregion
}
