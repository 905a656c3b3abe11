/*
 * Keeps the registered control strategies and fans state changes out to them. init creates
 * strategies from tunnel config switches, and dispatch calls each strategy whose flags match the
 * current or changed state. The set is copy-on-write, so a strategy may unregister itself while a
 * dispatch is iterating.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.content.Context;
import android.net.Uri;

import com.dianping.nvnetwork.tnold.secure.FlagUtils;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 策略管理
 */
public final class StrategyManager {
    private static volatile StrategyManager instance;

    private CopyOnWriteArraySet<ControlStrategy> strategies = new CopyOnWriteArraySet<>();

    /**
     * Synchronized on the class, so only one instance is ever created.
     */
    public static synchronized StrategyManager getInstance() {
        if (instance == null) {
            instance = new StrategyManager();
        }
        return instance;
    }

    public final void init(Context context) {
        if (context == null) {
            return;
        }

        boolean hasStrategy = false;

        if (TunnelConfig.isNewPageStrategyEnabled()) {
            register(new NewPageStrategy(context));

            hasStrategy = true;
        }

        if (TunnelConfig.isFirstLaunchStrategyEnabled()) {
            register(new FirstLaunchStrategy(context));

            hasStrategy = true;
        }

        // The tunnel strategy is added only when a new-page or first-launch strategy was
        // registered; its constructor opens the tunnels.
        if (hasStrategy) {
            register(new VeryHighTunnelStrategy(context));
        }

        if (TunnelConfig.isConcurrencyControlEnabled()) {
            register(new ConcurrencyControlStrategy());
        }
    }

    /**
     * 通知所有关注状态的策略
     */
    public final void dispatch(int flags, int flagChanged, PageEvent changeTag) {
        // Iterates a snapshot, so strategies added or removed during dispatch take effect from the
        // next call.
        for (ControlStrategy strategy : strategies) {
            int strategyFlags = strategy.getFlags();

            if (FlagUtils.hasFlag(flags, strategyFlags) || FlagUtils.hasFlag(flagChanged, strategyFlags)) {
                strategy.onStateChanged(flags, flagChanged, changeTag);
            }
        }
    }

    /**
     * 是否没有任何策略
     */
    public final boolean isEmpty() {
        return strategies.isEmpty();
    }

    /**
     * 注册策略（自动去重）
     */
    public final void register(ControlStrategy strategy) {
        strategies.add(strategy);
    }

    /**
     * 注销策略
     */
    public final void unregister(final ControlStrategy strategy) {
        if (strategy == null) {
            return;
        }
        strategies.remove(strategy);
    }

    public static final class PageEvent {
        /**
         * Read directly by strategies in this package. It may be null, which NewPageStrategy
         * treats as a new page.
         */
        Uri uri;

        public PageEvent(Uri uri) {
            this.uri = uri;
        }
    }
}
