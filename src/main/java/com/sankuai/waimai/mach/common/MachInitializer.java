/*
 * Runs Mach start-up for the whole process and decides what any later call does. The first call
 * brings up the MachPro engine, the manager, the bundle manager and the bootstrap, and only then
 * marks the class initialized. Later calls either return at once or apply the new config and
 * restart the bundle config's subscription.
 */
package com.sankuai.waimai.mach.common;

import android.app.Application;
import android.content.Context;

import com.meituan.android.neohybrid.neo.report.ReportClock;
import com.sankuai.waimai.mach.MachBootstrap;
import com.sankuai.waimai.mach.manager.MachMonitorManager;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.mach.manager_new.config.MachRuntimeConfig;
import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

import rx.Subscription;

public final class MachInitializer {

    /**
     * Set only after all first-time steps return without throwing, so a failed start-up is retried
     * by the next call.
     */
    private static volatile boolean initialized;

    /**
     * 初始化 Mach，重复初始化时按配置决定是否重新配置
     *
     * @param context Android 应用上下文
     * @param config  初始化配置参数
     */
    public static synchronized void init(final Context context, final MachConfig config) {
        if (initialized) {
            // 如果已经初始化过，则判断是否需要跳过重复初始化
            if (config.skipIfInitialized) {
                return;
            }
            if (MachBundleManager.getInstance().isInitialized()) {
                MachProLogUtils.logSdkInfo("MachInit Engine reInit");
                MachRuntimeConfig runtimeConfig = MachBundleManager.getInstance().getConfig();
                if (runtimeConfig == null) {
                    // Reconfiguration is skipped when the bundle manager has no runtime config or
                    // when that config is disabled.
                    return;
                }
                if (runtimeConfig.isDisabled()) {
                    return;
                }
                // 获取旧的订阅句柄
                Subscription subscription = MachBundleManager.getInstance().getConfig().getSubscription();
                // 如果仍在订阅则解除订阅
                if (subscription != null && !subscription.isUnsubscribed()) {
                    // The old subscription is ended before subscribe() below, so the old and new
                    // subscriptions do not run side by side.
                    subscription.unsubscribe();
                }
                // 重新配置信息
                MachManager.getInstance().init(context, config);
                MachBundleManager.getInstance().getConfig().load();
                MachBundleManager.getInstance().getConfig().subscribe();
            }
        } else {
            initEngine(context, config);
            MachBootstrap.init(context);
            initialized = true;
        }
    }

    private static void initEngine(final Context context, final MachConfig config) {
        long before = ReportClock.currentTimeMillis();
        // 初始化 MachPro 引擎
        MachProConfig.getInstance().init((Application) context.getApplicationContext());
        long engineCost = ReportClock.currentTimeMillis() - before;

        // 初始化 Mach Manager
        MachManager.getInstance().init(context, config);

        MachBundleManager.getInstance().init(context, config);

        // Passes the current time moved back by the engine cost. With before at 1000 and the
        // engine done at 1300, engineCost is 300, and a report made at 1500 gets 1200.
        MachMonitorManager.getInstance().getMonitor().report(ReportClock.currentTimeMillis() - engineCost, "MachHornInit");
        MachMonitorManager.getInstance().getMonitor().report(before, "MachInit");
    }
}
