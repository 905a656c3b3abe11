/*
 * Collects process memory readings and hands per-page samples to the report cache. onPageStart
 * creates a sample for the current page only when both the metrics switch and the page config
 * allow it. sampleMemory is limited in how often it runs; it reads heap and PSS figures once and
 * writes the same values into the page sample, the process-wide metric and every entry of
 * pageSamples. onPageStop takes a final reading, queues the page sample and clears it. The
 * process-wide metric exists only for a sampler built in the foreground, and it outlives page
 * changes until resetProcessMetric replaces it.
 */
package com.meituan.metrics.sampler.memory;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.helpers.UserActionsProvider;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.cache.ReportCacheState;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.config.MetricsSwitchManager;
import com.meituan.metrics.lifecycle.ActivityLifecycleTracker;
import com.meituan.metrics.sampler.MetricSampler;
import com.meituan.metrics.util.PageUtils;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class MemorySampler implements MetricSampler {

    /**
     * Extra samples keyed by string; every accepted sampleMemory call writes the same readings
     * into each value.
     */
    private final ConcurrentHashMap<String, MemorySample> pageSamples = new ConcurrentHashMap<String,
            MemorySample>();
    /**
     * The most heap the runtime may use, in KB: the byte count shifted right by 10, so 268,435,456
     * bytes gives 262,144 KB.
     */
    private int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() >> 10);
    /**
     * Elapsed-time stamp of the last accepted reading, used for the one-second limit; zero lets
     * the next call through once the start delay has passed.
     */
    private long lastSampleTime;
    /**
     * Sample for the page being shown, or null when no page is tracked.
     */
    private MemorySample currentSample;
    private ProcessMemoryMetric processMetric;

    /**
     * Only a foreground sampler gets a process-wide metric; a background one leaves it null, and
     * resetProcessMetric then keeps it null.
     */
    public MemorySampler(boolean isForeground) {
        if (isForeground && processMetric == null) {
            processMetric = new ProcessMemoryMetric(maxMemoryKb);
            processMetric.setProcessName(ProcessUtils.getCurrentProcessName());
            processMetric.setSessionId(ActivityLifecycleTracker.getInstance().getSessionId());
            int memoryLimit = PageUtils.getMemoryLimit(ContextHolder.getInstance().getContext());
            processMetric.setMemoryLimit(memoryLimit);
        }
    }

    @Override
    public final void onPageStart(Activity activity, int pageType) {
        String currentPage = PageUtils.getPageName(activity, UserActionsProvider.getInstance().getLastResumedPage());
        boolean pageSwitch = MetricsConfig2.getInstance().isPageEnabled(currentPage);
        // Both the switch for this page and its page config must allow sampling; otherwise any
        // earlier sample is dropped by setting the field to null.
        if (MetricsSwitchManager.getInstance().isActiveForKey(currentPage) && pageSwitch) {
            // Reads the heap ceiling again if the value taken when the field was set is zero or
            // negative.
            if (maxMemoryKb <= 0) {
                maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() >> 10);
            }
            currentSample = new MemorySample(currentPage, maxMemoryKb);
            currentSample.type = 2;
            currentSample.setSessionId(ActivityLifecycleTracker.getInstance().getSessionId());
            currentSample.setActivityCount(ActivityLifecycleTracker.getInstance().getActivityCount());
            PageUtils.getActivityName(activity);
            currentSample.setPageName(currentPage);
            currentSample.startSampling();
            currentSample.stopSampling();
            currentSample.finishSampling();
            // The process metric takes the name of the page now shown, while its readings carry on
            // across pages.
            final MemorySample processMetric = this.processMetric;
            if (processMetric != null) {
                processMetric.setPageName(currentPage);
            }
        } else {
            currentSample = null;
        }
    }

    @Override
    public final void sampleMemory() {
        try {
            // Nothing is read unless at least one target would receive the values.
            if (currentSample != null || this.processMetric != null || this.pageSamples.size() > 0) {
                long elapsedTimeMillis = TimeUtil.elapsedTimeMillis();
                // Takes at most one reading per second and none in the first two seconds after
                // process start; for example, at 5,000 ms with the last reading at 4,500 ms the
                // gap is 500 ms, so the call returns without sampling.
                if (elapsedTimeMillis - lastSampleTime >= 1000 && elapsedTimeMillis - TimeUtil.processStartElapsedTimeMillis() >= 2000) {
                    lastSampleTime = elapsedTimeMillis;
                    // Used Java heap in KB: subtraction binds tighter than the shift, so this is
                    // (total - free) >> 10.
                    int heapValueKb = (int) (Runtime.getRuntime().totalMemory()
                            - Runtime.getRuntime().freeMemory() >> 10);
                    // -1 marks a figure that could not be read; every field except heapValueKb
                    // stays -1 when the context, service or memory info is missing.
                    int totalPss = -1;
                    int nativeHeap = -1;
                    int javaHeap = -1;
                    int code = -1;
                    int stack = -1;
                    int sysGraphics = -1;
                    int otherPrivate = -1;
                    int pssMB = -1;

                    Context context = Metrics.getInstance().getContext();
                    if (context != null) {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        if (am != null) {
                            Debug.MemoryInfo[] processMemInfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                            Debug.MemoryInfo memoryInfo = processMemInfo != null && processMemInfo.length > 0 ? processMemInfo[0] : null;
                            if (memoryInfo != null) {
                                // The named memory stats are read only from API 23 on; older
                                // versions get total PSS alone and leave the other fields at -1.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    totalPss = com.facebook.newarch.react.uimanager.drawable.d_2.g(memoryInfo.getMemoryStat("summary.total-pss"), totalPss);
                                    //(Dalvik heap)java层给应用分配的heap
                                    javaHeap = com.facebook.newarch.react.uimanager.drawable.d_2.g(memoryInfo.getMemoryStat("summary.java-heap"), -1);
                                    //(native heap)
                                    nativeHeap = com.facebook.newarch.react.uimanager.drawable.d_2.g(memoryInfo.getMemoryStat("summary.native-heap"), -1);
                                    code = com.facebook.newarch.react.uimanager.drawable.d_2.g(memoryInfo.getMemoryStat("summary.code"), -1);
                                    stack = com.facebook.newarch.react.uimanager.drawable.d_2.g(memoryInfo.getMemoryStat("summary.stack"), -1);
                                    sysGraphics = com.facebook.newarch.react.uimanager.drawable.d_2.g(memoryInfo.getMemoryStat("summary.graphics"), -1);
                                    otherPrivate = com.facebook.newarch.react.uimanager.drawable.d_2.g(memoryInfo.getMemoryStat("summary.private-other"), -1);
                                    pssMB = com.dianping.logreportswitcher.PssStats.getPssMB();
                                } else {
                                    totalPss = memoryInfo.getTotalPss();
                                }

                            }
                        }
                    }


                    // One reading is shared by every target, so all of them hold figures from the
                    // same moment.
                    if (currentSample != null) {
                        currentSample.setMemoryValues(totalPss, javaHeap, nativeHeap, code, stack, sysGraphics,heapValueKb,pssMB,otherPrivate);
                    }
                    if (processMetric != null) {
                        processMetric.setMemoryValues(totalPss, javaHeap, nativeHeap, code, stack, sysGraphics,heapValueKb,pssMB,otherPrivate);
                    }
                    if (pageSamples.size() > 0) {
                        for (MemorySample memorySample : pageSamples.values()) {
                            memorySample.setMemoryValues(totalPss, javaHeap, nativeHeap, code, stack, sysGraphics,heapValueKb,pssMB,otherPrivate);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public final void onPageStop(Activity activity, int pageType) {
        if (currentSample != null) {
            // Takes a last reading before the sample is queued, though the one-second limit skips
            // it if a reading was taken less than a second ago.
            sampleMemory();
            currentSample.pageId = PageUtils.getPageId(activity, "memory");
            // The report cache now holds the sample; clearing the field below stops later readings
            // from changing it.
            ReportCacheState.getInstance().add(currentSample);
            currentSample = null;
            // Resetting the stamp lets the next page's first reading pass the one-second limit at
            // once.
            lastSampleTime = 0;
        }
    }

    /**
     * Replaces the process metric with a fresh one that has the current process name and session;
     * the memory limit and page name are not carried over, and nothing happens when no metric
     * exists.
     */
    public final void resetProcessMetric() {
        if (processMetric != null) {
            processMetric = new ProcessMemoryMetric(maxMemoryKb);
            processMetric.setProcessName(ProcessUtils.getCurrentProcessName());
            processMetric.setSessionId(ActivityLifecycleTracker.getInstance().getSessionId());
        }
    }

    @Override
    public final double getMaxMemoryKb() {
        return maxMemoryKb;
    }

    public final ProcessMemoryMetric getProcessMetric() {
        return processMetric;
    }
}
