/*
 * Throttles concurrency while state bit 1 is set. Entering the bit starts priority URL control
 * with the weak limit under an empty URI key. Leaving the bit quits that control and unregisters
 * both the strategy and its activity lifecycle callbacks. Until the bit is left, the first
 * positive average HTTP RTT reported by TunnelManager may set the tunnel limit to the good or
 * normal count. Enter and leave each run at most once per instance, and leave runs only after
 * enter.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.dianping.nvnetwork.fork.TunnelManager;
import com.dianping.nvnetwork.tnold.secure.FlagUtils;
import com.meituan.android.mrn.container.ShowRootViewRunnable;
import com.sankuai.meituan.kernel.net.controller.ActivityLifecycleMonitor;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 首页加速策略
 */
public final class FirstLaunchStrategy implements ControlStrategy {

    /**
     * Shared key for the single control session; startControl and quitControl must be given this
     * same URI.
     */
    public static final Uri emptyUri = Uri.EMPTY;

    private final Context context;

    /**
     * These flags make enter and leave one-shot; once the strategy has left, neither can run
     * again.
     */
    private final AtomicBoolean firstLaunchEntered = new AtomicBoolean(false);
    private final AtomicBoolean firstLaunchLeft = new AtomicBoolean(false);
    private volatile ActivityLifecycleMonitor lifecycleCallbacks;
    /**
     * Set on the first positive RTT sample so the limit is adjusted at most once, even when that
     * sample is above the weak threshold and changes nothing.
     */
    private volatile boolean tunnelAdjusted = false;

    public FirstLaunchStrategy(Context context) {
        this.context = context;

        TunnelManager.getInstance(context).setHttpRttListener(httpReqAvgRtt -> {
            if (httpReqAvgRtt > 0 && !firstLaunchLeft.get() && !tunnelAdjusted) {
                tunnelAdjusted = true;
                TunnelConfig.TunnelLimits limits = TunnelConfig.getFirstLaunchLimits();

                // Example with good 100 and weak 300: an average of 80 sets goodLimitCount and
                // starts control with status 0, 300 sets normalLimitCount with status 1, and 301
                // changes nothing.
                if (httpReqAvgRtt < limits.goodRttThreshold) {
                    TunnelManager.getInstance(context).setConcurrencyLimit(limits.goodLimitCount);
                    if (TunnelConfig.isTunnelStatusControlEnabled()) {
                        ConcurrencyController.startControl(0, false);
                    }
                } else if (httpReqAvgRtt <= limits.weakRttThreshold) {
                    TunnelManager.getInstance(context).setConcurrencyLimit(limits.normalLimitCount);
                    if (TunnelConfig.isTunnelStatusControlEnabled()) {
                        ConcurrencyController.startControl(1, false);
                    }
                }
            }
        });


        // context must be an Application, because it is cast here outside any try and again in
        // leaveFirstLaunch.
        lifecycleCallbacks = new ActivityLifecycleMonitor(new ShowRootViewRunnable(this, 5));
        ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);

    }

    @Override
    public final int getFlags() {
        return 1;
    }

    @Override
    public final void onStateChanged(int oldState, int newState, StrategyManager.PageEvent event) {
        try {
            // 上一个状态没有标准首页，当前有，则进入首页
            if (!FlagUtils.hasFlag(oldState, 1) && FlagUtils.hasFlag(newState, 1)) {
                enterFirstLaunch();
            }

            // 上一个状态有标准首页，当前没有，需要统计对应的lvc
            if (FlagUtils.hasFlag(oldState, 1) && !FlagUtils.hasFlag(newState, 1)) {
                leaveFirstLaunch();
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    private void enterFirstLaunch() {

        if (this.context == null) {
            return;
        }

        // compareAndSet lets only the first entry start control, even if bit 1 is set again later.
        if (!firstLaunchEntered.compareAndSet(false, true)) {
            return;
        }

        NetLogger.logDebug("net_controller:enterFirstLaunch:");

        // Uses the weak limit count and tunnel status flag 2 regardless of the current network
        // quality.
        ConcurrencyPriorityURLManager.ControlConfig config = new ConcurrencyPriorityURLManager.ControlConfig(
                TunnelConfig.getFirstLaunchLimits().weakLimitCount,
                TunnelConfig.getFirstLaunchHighPriorityUrls(),
                TunnelConfig.getFirstLaunchLowPriorityUrls(),
                2
        );

        ConcurrencyPriorityURLManager.getInstance(this.context).startControl(config, emptyUri, true);
    }

    public static void forceLeaveFirstLaunch(FirstLaunchStrategy strategy) {
        // Runs the same one-shot leave, so it does nothing if control never started or has already
        // ended.
        strategy.leaveFirstLaunch();
    }

    private void leaveFirstLaunch() {

        if (context == null) {
            return;
        }

        // Leaving without a prior enter does nothing, and the one-shot check keeps quitControl
        // from running twice.
        if (!firstLaunchEntered.get()) {
            return;
        }

        if (!firstLaunchLeft.compareAndSet(false, true)) {
            return;
        }

        try {
            ConcurrencyPriorityURLManager.getInstance(context).quitControl(emptyUri, "quitHomePageLvc");

            NetLogger.logDebug("net_controller:leaveFirstLaunch");

            // Unregistering during StrategyManager.dispatch is allowed, because that set iterates
            // over a snapshot.
            StrategyManager.getInstance().unregister(this);

            if (lifecycleCallbacks != null) {
                ((Application) context).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                lifecycleCallbacks = null;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

}
