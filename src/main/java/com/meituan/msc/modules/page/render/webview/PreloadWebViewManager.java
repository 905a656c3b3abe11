/*
 * Singleton for the whole process that tracks preload step numbers for reporting. recordStep
 * stores a step and sends an event at once. Later, completeSteps logs a page view for each stored
 * step from 1 up to a given step and removes it, so each stored step is logged once. Both methods
 * do nothing unless the phased warm-up switch and the segment preload report setting are both on.
 * The class also registers activity lifecycle callbacks and reports whether web view preload is
 * enabled.
 */
package com.meituan.msc.modules.page.render.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.nvtunnelkit.utils.CommonUtils;
import com.meituan.msc.common.abtest.AbTestSwitches;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.interfaces.PreloadManager;

import java.util.HashMap;
import java.util.HashSet;

public final class PreloadWebViewManager {
    /**
     * The field is volatile so that, with the double-checked locking in getInstance, other threads
     * see a fully built instance.
     */
    private static volatile PreloadWebViewManager instance;

    // 仅做日志&metric写入使用
    private HashSet steps = new HashSet<>();

    public static PreloadWebViewManager getInstance() {
        if (instance == null) {
            synchronized (PreloadWebViewManager.class) {
                if (instance == null) {
                    instance = new PreloadWebViewManager();
                }
            }
        }
        return instance;
    }


    // 记录预加载进行的阶段, 用于后续日志&metric写入
    public final void recordStep(int step) {
        if (!AbTestSwitches.isContainerPhasedWarmUp() || !MSCHornPreloadConfig.enableSegmentPreloadReport()) {
            return;
        }
        steps.add(step);

        HashMap<String, String> properties = new HashMap<>();
        properties.put("step", String.valueOf(step));
        PreloadManager.sendEvent("msc.segment.preload", properties);
    }


    // 完成当前的预加载流程，写入日志&metric
    public final void completeSteps(int currentStep) {
        // An empty set returns early, so completeSteps sends nothing when no step was recorded.
        if (!AbTestSwitches.isContainerPhasedWarmUp() || !MSCHornPreloadConfig.enableSegmentPreloadReport()
                || steps.isEmpty()) {
            return;
        }

        // Only steps 1 through currentStep are checked. For example, with steps {1,3,5} and
        // currentStep 3, steps 1 and 3 are logged and removed, while 5 stays for a later call. A
        // currentStep of zero or less logs nothing.
        for (int i = 1; i <= currentStep; i++) {
            if (steps.remove(i)) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("step", String.valueOf(i));
                PreloadManager.logPageView("msc.segment.preload", properties);
            }
        }
    }

    // 注册Activity生命周期回调
    public final void registerLifecycle(Context context) {
        // The registration log is written only when the lifecycle log rollback setting is off.
        if (!MSCHornRollbackConfig.rollbackLifecycleLog()) {
            MSCLogger.info("PreloadWebViewManager", "registerLifecycleListener");
        }
        // Each call registers a new set of callbacks on the Application, so calling this again
        // adds more listeners.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                long timestamp = System.currentTimeMillis();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    public final boolean isPreloadEnabled() {
        // Preload is enabled only when both the preload web view config flag and step-by-step
        // support are true.
        return MSCHornPreloadConfig.enablePreloadWebView()
                && CommonUtils.isStepByStepSupported();
    }
}
