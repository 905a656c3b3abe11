/*
 * Exposes only a plugin lifecycle. Each getPluginLifecycle call returns a fresh DowngradeLifecycle
 * with its own ready flag. The view and app lifecycles are null, so no view or app events reach
 * it.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import com.meituan.android.neohybrid.protocol.lifecycle.AppLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

/**
 * exception plugin
 */
public class ExceptionPlugin implements NeoPlugin {

    @Override
    public final PluginLifecycle getPluginLifecycle() {
        return new DowngradeLifecycle();
    }

    @Override
    public final ViewLifecycle getViewLifecycle() {
        return null;
    }

    @Override
    public final AppLifecycle getAppLifecycle() {
        return null;
    }
}
