/*
 * Process-wide singleton, created once when the class loads, that records the latest memory trim
 * level, hands out CPU usage futures, holds load-level listeners and returns watermark JSON
 * objects. Its synchronized methods share the instance lock, which syncBarrier takes to wait out
 * any of them. CpuUsageFuture measures process CPU time against uptime between its creation and
 * its first get, then caches that figure.
 */
package com.meituan.metrics.common;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.metrics.ResourceWatermark;
import com.meituan.metrics.util.CpuUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public final class ResourceWatermarkManager implements ComponentCallbacks2 {

    private static final String TAG = "Metrics.BgExp";
    /**
     * Created eagerly, so the constructor, including its file work, runs during class
     * initialization on whichever thread first touches the class.
     */
    private static final ResourceWatermarkManager INSTANCE = new ResourceWatermarkManager();
    private static int LEVEL_1_THRESHOLD = 200;
    private static int LEVEL_2_THRESHOLD = 300;
    private static int LEVEL_3_THRESHOLD = 400;
    private static int LEVEL_4_THRESHOLD = 500;
    private static int LEVEL_5_THRESHOLD = 600;
    private static int LEVEL_6_THRESHOLD = 1024;
    private static int LEVEL_7_THRESHOLD = 1536;
    private static int LEVEL_8_THRESHOLD = 2048;
    private final Future<Double> cpuUsageFuture = new CpuUsageFuture();
    /**
     * Copy-on-write list, so listeners can be added from any thread without extra locking.
     */
    private final CopyOnWriteArrayList<ResourceWatermark.LoadLevelChangeListener> loadLevelListeners;
    private long sampleIntervalMillis;
    // 当前状态，初始值为 default
    private String currentState;
    private String stateDetail;
    /**
     * Last level passed to onTrimMemory; stays -1 until the first callback.
     */
    private int trimLevel;
    private int trimLevelChanges;
    private int warnLevelPercent;
    private int cautionLevelPercent;
    private double cpuWeight;
    private double memoryWeight;
    private double ioWeight;
    private double threadWeight;
    private double networkWeight;
    private int lowLevelPercent;
    private int midLevelPercent;
    private int highLevelPercent;
    private int criticalLevelPercent;
    private double lastCpuUsage;
    private long lastStateTime;
    private String stateFilePath;
    private int pid;

    private ResourceWatermarkManager() {
        this.sampleIntervalMillis = 3000;
        new ArrayDeque<>();
        this.trimLevel = -1;
        this.trimLevelChanges = 0;
        this.warnLevelPercent = 50;
        this.cautionLevelPercent = 80;
        this.cpuWeight = 0.8;
        this.memoryWeight = 0.25;
        this.ioWeight = 0.25;
        this.threadWeight = 0.25;
        this.networkWeight = 0.25;
        this.lowLevelPercent = 65;
        this.midLevelPercent = 75;
        this.highLevelPercent = 90;
        this.criticalLevelPercent = 75;
        this.loadLevelListeners = new CopyOnWriteArrayList<>();
        this.currentState = "default";
        this.stateDetail = "";
        this.lastCpuUsage = -1.0;
        this.lastStateTime = 0L;
        this.pid = Process.myPid();
        Context context = ContextHolder.getInstance().getContext();
        // A null context or any I/O failure is caught, so construction still succeeds;
        // stateFilePath stays null if the path could not be built.
        try {
            File filesDir = context.getFilesDir();
            // Path is <filesDir>/tombstone/<process name>.stat with ':' replaced by '_', so
            // process "app:push" gives app_push.stat.
            stateFilePath = filesDir.getAbsolutePath() + "/" + "tombstone" + "/" + ProcessUtils.getCurrentProcessName().replace(':', '_') + ".stat";
            File stateFile = new File(stateFilePath);
            if (!stateFile.exists()) {
                stateFile.createNewFile();
            }
            MetricxLogger.logf(TAG, "StateManager stateKey:%s", stateFilePath);
        } catch (Throwable e) {
            // ignore
        }
    }

    //仅获取并释放对象锁
    public final void syncBarrier() {
        // The nested block re-enters the same monitor, which Java allows. Callers block until any
        // synchronized method such as buildEmptyWatermark finishes, and then see its writes.
        synchronized (this) {
            synchronized (this) {
                // memory barrier
            }
        }
    }

    //方法在内存使用发生变化时被回调
    @Override
    public final void onTrimMemory(int level) {
        this.trimLevel = level;
        MetricxLogger.log(TAG, "onTrimMemory " + level);
    }

    //返回 ResourceWatermarkManager 类的唯一实例。
    public static ResourceWatermarkManager getInstance() {
        return INSTANCE;
    }

    public final Future<Double> getCpuUsageFuture() {
        // Returns a new future on each call rather than the cpuUsageFuture field, so the
        // measurement window starts now.
        return new CpuUsageFuture();
    }

    public final synchronized void refresh() {}

    public final synchronized void release() {
    }

    //用于计算 CPU 使用率并缓存结果。CPU 使用率的计算基于自创建以来的时间差和进程的累计 CPU 时间。
    final static class CpuUsageFuture implements Future<Double> {
        private long startCpuTime;
        private long startUptimeMillis;
        private boolean done;
        private double cpuUsage;

        public CpuUsageFuture() {
            this.startCpuTime = 0;
            this.startUptimeMillis = 0;
            this.done = false;
            this.cpuUsage = -1;
            // Baselines are the process CPU time in milliseconds and the uptime, taken at
            // construction; get measures against them.
            startCpuTime = Process.getElapsedCpuTime();
            startUptimeMillis = SystemClock.uptimeMillis();
        }

        @Override
        public final boolean cancel(boolean mayInterruptIfRunning) {
            // Cancelling is refused; nothing runs in the background, and all work happens inside
            // get.
            return false;
        }

        @Override
        public final boolean isCancelled() {
            return false;
        }

        @Override
        public final boolean isDone() {
            return done;
        }

        @Override
        public final Double get() throws ExecutionException, InterruptedException {
            if (!done) {
                long curUptimeMillis = SystemClock.uptimeMillis();
                long curCpuTime = Process.getElapsedCpuTime();
                int cores = CpuUtils.getCoreCount();
                // Requires more than 1 ms elapsed, a nonzero baseline and a known core count;
                // otherwise usage is 0.
                if (startUptimeMillis > 0 && curUptimeMillis - startUptimeMillis > 1
                        && startCpuTime > 0
                        && cores > 0) {
                    // Gives a percent of all cores: 400 ms of CPU over 1000 ms of uptime on 4
                    // cores gives 400*100/(1000*4) = 10.0. The next line rounds to two decimals,
                    // so 12.3456 becomes 12.35.
                    cpuUsage = (float) (curCpuTime - startCpuTime) * 100f / ((curUptimeMillis - startUptimeMillis) * cores);
                    cpuUsage = Math.round(cpuUsage * 100.0) / 100.0;
                } else {
                    cpuUsage = 0;
                }
                // Only the first get measures; later calls, including the timed overload, return
                // the cached value.
                done = true;
            }
            return cpuUsage;
        }

        @Override
        public final Double get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
            // The timeout is ignored because get returns at once.
            return get();
        }
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    public final void addLoadLevelListener(ResourceWatermark.LoadLevelChangeListener listener) {
        // Null listeners are dropped, and duplicates are kept because add does not check
        // membership.
        if (listener != null) {
            loadLevelListeners.add(listener);
        }
    }

    public final JSONObject buildWatermark() {
        JSONObject json = buildEmptyWatermark();
        return json;
    }

    public final JSONObject buildWatermarkWithCpu(Future<Double> cpuUsage) {
        JSONObject json = buildEmptyWatermark();
        return json;
    }


    /**
     * Holds the instance lock, so it runs in turn with refresh, release and syncBarrier; each call
     * returns a new empty object.
     */
    public final synchronized JSONObject buildEmptyWatermark() {
        JSONObject json = new JSONObject();
        return json;
    }
}
