/*
 * Contributes only a view lifecycle. Each getViewLifecycle call returns a new NsfRequestLifecycle,
 * which handles the NSF request. The plugin and app lifecycles are null, so none of those events
 * reach it.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.android.neohybrid.protocol.lifecycle.AppLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

/**
 * 作为 NSF 处理的 Plugin
 */
public class NSFPlugin implements NeoPlugin {

    @Override
    public final PluginLifecycle getPluginLifecycle() {
        return null;
    }


    @Override
    public final ViewLifecycle getViewLifecycle() {
        return new NsfRequestLifecycle();
    }


    @Override
    public final AppLifecycle getAppLifecycle() {
        return null;
    }
}
