/*
 * Opens tunnels through TunnelManager when constructed and, when the configured delay is positive,
 * schedules a task to run after that delay. Its flags are 0 and its state callback does nothing,
 * so all of its work happens in the constructor.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.content.Context;

import com.dianping.nvnetwork.fork.TunnelManager;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 极速隧道策略
 * 功能：初始化时按配置数量打开隧道，并可延时关闭
 */
public final class VeryHighTunnelStrategy implements ControlStrategy {

    public VeryHighTunnelStrategy(Context context) {
        int tunnelCount = TunnelConfig.getVeryHighTunnelCount();
        // A configured count of zero or less still opens one tunnel.
        if (tunnelCount <= 0) {
            tunnelCount = 1;
        }

        TunnelManager.getInstance(context).openTunnels(tunnelCount);

        long delay = TunnelConfig.getVeryHighTunnelCloseDelay();
        if (delay > 0) {
            // 延时关闭隧道
            ScheduledExecutorService mExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-veryhightunnel");
            mExecutor.schedule(new com.facebook.newarch.react.bridge.h(context, 3), delay, TimeUnit.MILLISECONDS);
            // Calling shutdown right after scheduling means the executor accepts no further tasks
            // and is never reused.
            mExecutor.shutdown();
        }

        StrategyManager.getInstance().unregister(this);
    }

    @Override
    public final int getFlags() {
        return 0;
    }

    @Override
    public final void onStateChanged(int oldFlags, int flagChange, StrategyManager.PageEvent changeTag) {
    }

    public static void stopTunnel(Context context) {
        TunnelManager.getInstance(context).closeTunnels();
    }

}
