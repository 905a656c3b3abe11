/*
 * Applies per-page priority URL concurrency control. When state bit 32 reports a page entry that
 * passes the entry and first-launch gates, it picks a limit from network quality, starts
 * ConcurrencyPriorityURLManager control for that page URI, and schedules a timeout task and an
 * optional empty-queue task. A queue listener tracks URLs queued with type 5; once all of them
 * have finished it schedules the empty-queue task, and any newly queued URL cancels that pending
 * task. Control ends through quitControl on a non-controlled page entry, on bit 128 for the same
 * URI, or from autoLeaveOnEmptyQueue and autoLeaveOnTimeout. Executors that can be replaced are
 * scheduled only while holding this object's lock.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.content.Context;
import android.net.Uri;

import com.dianping.nvnetwork.shark.monitor.NetworkQualityMonitor;
import com.dianping.nvnetwork.tnold.secure.FlagUtils;
import com.meituan.android.mrn.container.RootViewAnimEndAction;
import com.meituan.android.mrn.module.ViewAnimEndAction;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.common.net.request.Request;
import com.sankuai.meituan.kernel.net.controller.NetController;
import com.sankuai.meituan.kernel.net.controller.PageControlStats;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 新页面加速策略
 */
public final class NewPageStrategy implements ControlStrategy {

    /**
     * Holds URLs queued with type 5 that have not yet finished. A URL queued twice needs two
     * finishes, because remove drops only one occurrence.
     */
    private final CopyOnWriteArrayList queuedUrls = new CopyOnWriteArrayList();
    private final RootViewAnimEndAction emptyQueueTask;
    private final ViewAnimEndAction timeoutTask;
    private Uri pageUri;
    private Context context;
    /**
     * emptyQueueExecutor and timeoutExecutor are replaced rather than reused to cancel pending
     * tasks, while recycleExecutor lives for the whole instance.
     */
    private ScheduledExecutorService emptyQueueExecutor;
    private ScheduledExecutorService timeoutExecutor;
    private ScheduledExecutorService recycleExecutor;
    /**
     * Stays true until the first entry that reaches the URI-change branch; only during that entry
     * can the default-quit setting trigger a quit with no page controlled.
     */
    private volatile boolean firstEnter = true;
    /**
     * True while a control session started here is active; under entry control, quitControl flips
     * it back exactly once per session.
     */
    private final AtomicBoolean controlActive = new AtomicBoolean(false);

    public NewPageStrategy(Context context) {
        this.context = context;

        this.timeoutExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-newpage-timeout");
        this.emptyQueueExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-newpage-emptyqueue");
        this.recycleExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-autorecycle");

        this.emptyQueueTask = new RootViewAnimEndAction(this, 3);
        this.timeoutTask = new ViewAnimEndAction(this, 2);

        ConcurrencyPriorityURLManager.getInstance(context).setListener(new ConcurrencyPriorityURLManager.QueueListener() {
            public final void onFinished(Request request) {
                String url = request.getUrl();

                // Only a URL this strategy tracked can trigger the empty-queue check, and only
                // when it was the last one.
                if (queuedUrls.remove(url)) {
                    if (queuedUrls.isEmpty() && TunnelConfig.isQuitWhenQueueEmptyEnabled()) {
                        // Locked because resetExecutors and recreateEmptyQueueExecutor may replace
                        // emptyQueueExecutor concurrently.
                        synchronized (NewPageStrategy.this) {
                            emptyQueueExecutor.schedule(emptyQueueTask, TunnelConfig.getNewPageLimits().emptyQueueDelay, TimeUnit.MILLISECONDS);
                        }
                    }
                }
            }

            public final void onQueued(Request request, int queueType) {
                switch (queueType) {
                    case 5:
                        queuedUrls.add(request.getUrl());

                        final int autoRecycleInterval = TunnelConfig.getAutoRecycleInterval();
                        // Auto-recycle treats the request as finished after the interval, so a
                        // request that never reports completion cannot hold the queue open. If the
                        // request already finished, remove returns false and nothing is scheduled
                        // twice.
                        if (autoRecycleInterval > 0) {
                            NewPageStrategy.this.recycleExecutor.schedule(() -> {
                                this.onFinished(request);
                            }, autoRecycleInterval, TimeUnit.MILLISECONDS);
                        }

                        // A newly queued URL cancels any pending empty-queue check; a new check is
                        // scheduled only when a later finish empties the list again.
                        recreateEmptyQueueExecutor(NewPageStrategy.this);
                        break;
                }
            }
        });
    }

    /**
     * 自动退出主动检查的任务
     */
    public static void autoLeaveOnEmptyQueue(NewPageStrategy controller) {
        // shutdownNow interrupts a running task, so a check cancelled mid-run returns without
        // quitting control.
        if (Thread.currentThread().isInterrupted()) {
            NetLogger.logDebug("net_controller:newpageStrategy:run:mAutoLeaveWhenRequestQueueEmpty:shutdown");
            return;
        }

        NetLogger.logDebug("net_controller:newpageStrategy:run:mAutoLeaveWhenRequestQueueEmpty:quitControl");

        // Quits using pageUri, the URI of the session that was started, not necessarily the page
        // now shown.
        controller.quitControl(controller.pageUri, true, "quitWhenRequestQueueEmpty");
    }

    /**
     * 自动退出主动管控的任务
     */
    public static void autoLeaveOnTimeout(NewPageStrategy controller) {
        if (Thread.currentThread().isInterrupted()) {
            NetLogger.logDebug("net_controlle:newpageStrategyr:run:mAutoLeaveWhenTimeout:shutdown");
            return;
        }

        NetLogger.logDebug("net_controlle:newpageStrategyr:run:mAutoLeaveWhenTimeout:quitControl");

        controller.quitControl(controller.pageUri, true, "quitWhenTimeout");
    }

    /**
     * 取消待执行的空闲检查任务并重建线程池
     */
    static void recreateEmptyQueueExecutor(NewPageStrategy controller) {
        synchronized (controller) {
            controller.emptyQueueExecutor.shutdownNow();
            controller.emptyQueueExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-newpage");
        }
    }

    private void quitControl(Uri uri, boolean isForceQuit, String reason) {

        // With entry control on, compareAndSet lets only one caller per session tear down control
        // and re-enable NetController. Otherwise every call resets and quits, even when nothing is
        // active.
        if (TunnelConfig.isEntryControlEnabled()) {
            if (controlActive.compareAndSet(true, false)) {
                resetExecutors();
                ConcurrencyPriorityURLManager.getInstance(context).quitControl(uri, reason);
                NetController.getInstance().enable();
            }
        } else {
            resetExecutors();
            ConcurrencyPriorityURLManager.getInstance(context).quitControl(uri, reason);
        }
    }

    private synchronized void resetExecutors() {
        // Tracked URLs survive a reset only when configured to be kept, so a later finish of an
        // old URL can still empty the list.
        if (!TunnelConfig.shouldKeepQueuedUrls()) {
            this.queuedUrls.clear();
        }

        // Replacing the executors after shutdownNow cancels pending timeout and empty-queue tasks
        // while keeping both usable for the next session.
        emptyQueueExecutor.shutdownNow();
        emptyQueueExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-newpage");

        timeoutExecutor.shutdownNow();
        timeoutExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-newpage");
    }

    @Override
    public final int getFlags() {
        return 32;
    }

    @Override
    public final void onStateChanged(int oldState, int newState, StrategyManager.PageEvent changeTag) {
        // Three gates: bit 32 must be set; entry control must be off or bit 256 or 512 set; and
        // bit 1 must be clear unless new-page control is allowed on first launch.
        if (FlagUtils.hasFlag(newState, 32) &&
                (!TunnelConfig.isEntryControlEnabled() || FlagUtils.hasFlag(newState, 256) || FlagUtils.hasFlag(newState, 512)) &&
                (TunnelConfig.isNewPageControlOnFirstLaunchEnabled() || !FlagUtils.hasFlag(newState, 1))) {
            if (changeTag != null) {
                Uri newUri = changeTag.uri;

                boolean isForceControl = FlagUtils.hasFlag(newState, 256);
                // Re-entering the page already under control changes nothing, while a null URI
                // always counts as a new page.
                if (newUri == null || !newUri.equals(pageUri)) {
                    boolean controlSuccess = false;

                    // Cancels the previous page's scheduled tasks before deciding about the new
                    // one.
                    resetExecutors();

                    List goodUrlList = TunnelConfig.getHighPriorityUrls(newUri);
                    List weakUrlList = TunnelConfig.getLowPriorityUrls(newUri);

                    // A page with high-priority URLs, or any page when forced by bit 256, is a
                    // candidate; low-priority URLs alone are not enough.
                    if ((goodUrlList != null && !goodUrlList.isEmpty()) || isForceControl) {
                        int limitCount;
                        int flags = 0;

                        if (TunnelConfig.isTunnelStatusControlEnabled()) {
                            TunnelConfig.TunnelLimits limits = TunnelConfig.getNewPageLimits();

                            // Tunnel status 0 selects the good limit, 2 the weak limit and
                            // anything else the normal limit; the status is also passed on in
                            // ControlConfig.
                            flags = TunnelConfig.getTunnelStatus(limits.goodRttThreshold, limits.weakRttThreshold);

                            TunnelConfig.TunnelLimits limits2 = TunnelConfig.getNewPageLimits();

                            if (flags == 0) {
                                limitCount = limits2.goodLimitCount;
                            } else if (flags == 2) {
                                limitCount = limits2.weakLimitCount;
                            } else {
                                limitCount = limits2.normalLimitCount;
                            }
                        } else {
                            // Without tunnel status control, flags stays 0. Example with good 100
                            // and weak 300: an RTT of 80 gives the good limit, 300 the normal
                            // limit and 350 the weak limit.
                            double tcpRtt = NetworkQualityMonitor.getInstance().getTcpRtt();

                            TunnelConfig.TunnelLimits limits = TunnelConfig.getNewPageLimits();

                            if (tcpRtt < limits.goodRttThreshold) {
                                limitCount = limits.goodLimitCount;
                                NetLogger.logDebug("net_controller:newpageStrategy:tcpRtt:goodLimitCount:" + limits.goodLimitCount + ",tcpRtt:" + tcpRtt);
                            } else if (tcpRtt > limits.weakRttThreshold) {
                                // 网络差时，降低并发数
                                limitCount = limits.weakLimitCount;
                                NetLogger.logDebug("net_controller:newpageStrategy:tcpRtt:weakLimitCount:" + limits.weakLimitCount + ",tcpRtt:" + tcpRtt);
                            } else {
                                limitCount = limits.normalLimitCount;
                                NetLogger.logDebug("net_controller:newpageStrategy:tcpRtt:normalLimitCount:" + limits.normalLimitCount + ",tcpRtt:" + tcpRtt);
                            }
                        }

                        // A limit of zero or less means no control, and the page falls through to
                        // the quit path below.
                        if (limitCount > 0) {
                            // pageUri is assigned only here, so after the first controlled page it
                            // stays non-null.
                            pageUri = newUri;

                            controlActive.set(true);

                            PageControlStats.getInstance(context).incrementCount();
                            PageControlStats.getInstance(context).setStartTime(System.currentTimeMillis());

                            ConcurrencyPriorityURLManager.ControlConfig config = new ConcurrencyPriorityURLManager.ControlConfig(
                                    limitCount,
                                    goodUrlList,
                                    weakUrlList,
                                    flags
                            );

                            ConcurrencyPriorityURLManager.getInstance(context).startControl(config, newUri, true);

                            synchronized (this) {
                                // The timeout is in seconds and the empty-queue delay in
                                // milliseconds; both tasks go on executors that resetExecutors can
                                // cancel.
                                timeoutExecutor.schedule(timeoutTask, TunnelConfig.getNewPageLimits().timeoutSeconds, TimeUnit.SECONDS);

                                if (TunnelConfig.isQuitWhenQueueEmptyEnabled()) {
                                    emptyQueueExecutor.schedule(emptyQueueTask, TunnelConfig.getNewPageLimits().emptyQueueDelay, TimeUnit.MILLISECONDS);
                                }
                            }

                            controlSuccess = true;
                        }
                    }

                    // 未进入管控时，退出已有的管控
                    if (!controlSuccess) {
                        // Because pageUri is never cleared, every later non-controlled entry calls
                        // quitControl; under entry control the repeats do nothing, since
                        // controlActive is already false.
                        if ((pageUri != null) || (TunnelConfig.isDefaultQuitEnabled() && firstEnter)) {
                            NetLogger.logDebug("net_controller:newpageStrategy:onEnterPage:defaultQuitControl");
                            quitControl(newUri, false, "quitWhenEnterNonControlPage");
                        }
                    }

                    firstEnter = false;
                }
            }
        }

        if (FlagUtils.hasFlag(newState, 128) && changeTag != null) {
            Uri newUri = changeTag.uri;

            // A business quit for any other URI is ignored, so it cannot end another page's
            // control.
            if (newUri != null && newUri.equals(pageUri)) {
                quitControl(newUri, true, "businessQuit");
            }
        }
    }
}
