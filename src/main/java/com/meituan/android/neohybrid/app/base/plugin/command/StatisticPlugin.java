/*
 * Plugs statistic reporting into the container: each getter call returns a new
 * StatisticEventHandler for page events or a new StatisticLifecycle for view events, and no app
 * lifecycle is supplied.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.android.neohybrid.protocol.lifecycle.AppLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

/**
 * 目的：统计生命周期.
 */
public class StatisticPlugin implements NeoPlugin {

    @Override
    public final PluginLifecycle getPluginLifecycle() {
        return new StatisticEventHandler();
    }

    @Override
    public final ViewLifecycle getViewLifecycle() {
        return new StatisticLifecycle();
    }

    @Override
    public final AppLifecycle getAppLifecycle() {
        return null;
    }

    /**
     * Container key both classes share for the deferred show report Runnable.
     */
    static final String SHOW_RUNNABLE_KEY = "StatisticPlugin" + "_runnable_report_show";
}
