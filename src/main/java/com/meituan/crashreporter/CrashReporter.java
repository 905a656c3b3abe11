/*
 * Single entry point that sets up crash reporting once and then hands work to the handler,
 * environment and container registry. init must run before the environment is used: it stores the
 * config, builds the shared CrashEnvironment, and registers the crash handler when enabled. It
 * then either starts periodic reporting in this process or starts SnareManager. The static report
 * methods and getContainer forward to their singletons.
 */
package com.meituan.crashreporter;

import android.content.Context;

import com.meituan.android.common.metricx.AppInfoRegistry;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.crashreporter.container.ContainerInfo;
import com.meituan.crashreporter.container.ContainerRegistry;
import com.meituan.crashreporter.crash.CrashHandler;
import com.meituan.snare.SnareManager;
import com.sankuai.common.utils.ProcessUtils;

/**
 * crash 信息配置类
 */
public final class CrashReporter {

    private static CrashReporter sInstance;
    private static CrashEnvironment sEnvironment;
    private Context mContext;
    private CrashReporterConfig mConfig;

    public static volatile boolean IS_64_BIT_SYSTEM = false;

    public static CrashReporter getInstance() {
        // Checks twice so the lock is taken only while the instance is still missing.
        if (sInstance == null) {
            synchronized (CrashReporter.class) {
                if (sInstance == null) {
                    sInstance = new CrashReporter();
                }
            }
        }
        return sInstance;
    }

    public final CrashReporterConfig getConfig() {
        // Before init this supplies a DefaultConfig, so callers never get null.
        if (mConfig == null) {
            mConfig = new DefaultConfig();
        }
        return mConfig;
    }

    /**
     * 初始化 Crash Reporter
     * 1. 初始化参数
     * 2. 注册 CrashHandler
     * 3. 上报逻辑初始化
     * @param context           上下文
     * @param crashReporterInfo Crash Reporter相关配置参数
     * @return CrashReporter 实例
     */
    public final CrashReporter init(Context context,
                                    CrashReporterConfig crashReporterInfo) {
        // A second init call returns at once; the config, environment and handler from the first
        // call stay in place.
        if (mContext != null) {
            return this;
        }

        IS_64_BIT_SYSTEM = ProcessUtils.is64Bit();

        AppInfoRegistry.crashReporterInfo = crashReporterInfo;

        // The global context holder is set up before anything else here reads a context.
        ContextHolder.getInstance().init(context);
        mContext = context.getApplicationContext();
        mConfig = crashReporterInfo;
        // Built from the application context rather than the caller's, so the weak reference
        // points at an object that lives as long as the process.
        sEnvironment = new CrashEnvironment(mContext, crashReporterInfo);

        // 注册CrashHandler，用于捕获异常发生时的位置处理
        if (crashReporterInfo.isEnable()) {
            CrashHandler.getInstance().init(context);
            MetricxLogger.log("Metrics.CrashReporter", "start CrashStatisticsManager");
        }

        // 启动定时上传
        if (crashReporterInfo.shouldReportInCurrentProcess()) {
            JarvisReporter.getInstance().startReportRegular();
            MetricxLogger.log("Metrics.CrashReporter", "startReportRegular");
        } else {
            SnareManager.getInstance().start();
        }
        return this;
    }

    /**
     * Null until init has run.
     */
    public static CrashEnvironment getEnvironment() {
        return sEnvironment;
    }

    /**
     * 获取一个container实例
     *
     * @param name container的name
     */
    public static ContainerInfo getContainer(String name) {
        return ContainerRegistry.getInstance().getContainer(name);
    }

    /**
     * 上报一个Throwable，一般用于catch
     */
    public static void reportThrowable(Throwable throwable, String type) {
        CrashHandler.getInstance().report(throwable, type);
    }

    /**
     * 上报一个已经被捕获的异常
     *
     * @param throwable 被捕获抛出的异常
     */
    public static void reportCaughtThrowable(Throwable throwable, String type) {
        CrashHandler.getInstance().report(throwable, type);
    }

    public final String getKey() {
        return "".replace("key-", "");
    }

    public final void addCrashInfoCollector(CrashInfoCollector collector) {
        // Requires init first; before it sEnvironment is null and this throws
        // NullPointerException.
        sEnvironment.addCollector(collector);
    }

}
