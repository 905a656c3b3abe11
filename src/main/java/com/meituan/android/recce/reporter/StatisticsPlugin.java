/*
 * Turns container lifecycle callbacks into timing reports measured against two clocks: startTime
 * from attachRootView and bizStartTime from onPause. attachRootView must run first, since it also
 * captures the context and state vector that every later report uses. onResume and onBundleLoad
 * measure from the onPause mark, and onReload records the first-show time that onBundleLoad
 * subtracts. Hooks called out of this order measure from zero, or from Long.MAX_VALUE for the show
 * time.
 */
package com.meituan.android.recce.reporter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.logreportswitcher.utils.ExecutorProvider;
import com.meituan.android.recce.BasePlugin2;
import com.meituan.android.recce.StateVector;
import com.meituan.android.recce.context.RecceContext2;
import com.meituan.android.recce.utils.RecceReportSwitch;
import com.meituan.android.recce.views.base.business.HostRunData;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import java.util.HashMap;

public class StatisticsPlugin extends BasePlugin2 {
    /**
     * Set in attachRootView and zero until then, so elapsedSince(startTime) before that call
     * returns the full epoch time in ms.
     */
    private long startTime;
    private long bizStartTime;
    /**
     * Long.MAX_VALUE means not shown yet; onReload replaces it.
     */
    private long firstShowTime = Long.MAX_VALUE;
    @Nullable private RecceContext2 businessContext;
    @Nullable private StateVector statusController;

    @Override
    public String getVersion() {
        return "StatisticsPlugin";
    }

    @Override
    public String getName() {
        return "StatisticsPlugin";
    }

    @Override
    public void onPrepare() {
        // nothing to do here
    }

    @Override
    public void onResume() {
        long totalDuration = RecceReporter.elapsedSince(bizStartTime);
        RecceReporter.reportTiming(businessContext, "recce_run_biz_wasm_end", totalDuration);
    }

    @Override
    public void onStart() {
        // nothing to do here
    }

    @Override
    public void onBundleLoad(String bundle) {
        // recce_run_biz_end is whitelisted, so this timing reaches only the metric sink, tagged
        // with the bundle.
        long jsDuration = RecceReporter.elapsedSince(bizStartTime);
        // 计算指标，并且发送埋点
        RecceReporter.reportTimingWithTag(
                businessContext, "recce_run_biz_end", jsDuration, bundle);
        RecceReporter.elapsedSince(startTime);
        RecceReporter.elapsedSince(bizStartTime);
        long now = RecceReporter.nowMillis();
        // Total run time counts from attachRootView and show time from onReload; e.g. start 1000,
        // shown 1800 and now 2500 give 1500 and 700.
        long d = now - startTime;
        long showD = now - firstShowTime;
        // Built directly rather than through RecceReporter, with the state string captured now and
        // the bundle as extraTag.
        Runnable task =
                RunEndReportTask.create(
                        System.currentTimeMillis(),
                        businessContext != null ? businessContext.getRecceState().asString() : "",
                        (float) d,
                        (float) showD,
                        bundle,
                        businessContext);
        if (RecceReportSwitch.isAsyncReportEnabled()) {
            ExecutorProvider.getExecutor().execute(task);
        } else {
            task.run();
        }
    }

    @Override
    public void onStop() {
        // nothing to do here
    }

    @Override
    public void onPause() {
        long now = RecceReporter.nowMillis();
        // Marks the business-stage start that onResume and onBundleLoad measure against.
        bizStartTime = now;
        HashMap<String, Object> extras = new HashMap<>();
        if (statusController != null) {
            extras.put("process_status", statusController.asString());
        }
        if (businessContext != null && businessContext.getHostRunData() != null) {
            extras.put("wasm_version", businessContext.getHostRunData().getBundleVersion());
        }
        // Both start events in this method are whitelisted, so only their metric value of 1
        // reaches the sink.
        RecceReporter.reportEvent(businessContext, "recce_run_biz_start", extras);
        long foundationDuration = RecceReporter.elapsedSince(startTime);
        // Foundation time runs from attachRootView to this callback.
        RecceReporter.reportTiming(businessContext, "recce_run_foundation_end", foundationDuration);
        foundationDuration = RecceReporter.elapsedSince(startTime);
        RecceReporter.reportEvent(businessContext, "recce_run_biz_wasm_start", extras);
    }

    @Override
    public void onReload() {
        long now = RecceReporter.nowMillis();
        this.firstShowTime = now;
        if (businessContext != null) {
            // Marks TTI finished on the context, which buildCommonParams reads for hasShown on
            // preloaded pages.
            businessContext.markTtiFinished();
        }
        if (statusController != null) {
            statusController.set(14, 2);
        }
        RecceReporter.reportEvent(businessContext, "recce_show", null);
    }

    @Override
    public void onDestroy() {
        if (statusController != null) {
            statusController.set(13, 2);
        }
        long totalDuration = RecceReporter.elapsedSince(startTime);
        RecceReporter.reportTiming(businessContext, "recce_run_destroy", totalDuration);
    }

    @Override
    public void attachRootView(RecceRootView rootView) {
        this.startTime = RecceReporter.nowMillis();
        // The context may be null; every report below then falls back to an empty state and
        // app-wide keys only.
        this.businessContext = rootView.getRecceBusinessContext();
        if (businessContext != null) {
            this.statusController = businessContext.getRecceState();
        }
        HashMap<String, Object> extras = new HashMap<>();
        final HostRunData hostRunData =
                (businessContext != null) ? businessContext.getHostRunData() : null;
        if (hostRunData != null) {
            if (!TextUtils.isEmpty(hostRunData.getBundleName())) {
                extras.put("bundle_name", hostRunData.getBundleName());
            }

            if (!TextUtils.isEmpty(hostRunData.getBundleVersion())) {
                extras.put("wasm_version", hostRunData.getBundleVersion());
            }

            if (businessContext != null && !TextUtils.isEmpty(businessContext.getContainerName())) {
                extras.put("container", businessContext.getContainerName());
            }
        }
        // Kept as a string; when the context is present, the common parameters replace it with a
        // boolean, as they replace bundle_name and the other run-data keys.
        extras.put("isTTI", "false");
        if (statusController != null) {
            extras.put("process_status", statusController.asString());
        }
        // The same extras map feeds both start events; recce_run_foundation_start is whitelisted,
        // so it produces a metric only.
        RecceReporter.reportEvent(businessContext, "recce_run_start", extras);

        // 标记recce foundation开始
        RecceReporter.reportEvent(businessContext, "recce_run_foundation_start", extras);
    }

    @Override
    public String[] getRequiredPermissions() {
        // No permissions are needed; an empty array is returned, not null.
        return new String[0];
    }
}
