/*
 * Adds UI behaviour through the view lifecycle only: each call returns a new UILifecycle, which
 * applies the container view's background on ready. The plugin and app lifecycles are null.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.meituan.android.neohybrid.protocol.lifecycle.AppLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

public class UIPlugin implements NeoPlugin {

    @Override
    public final PluginLifecycle getPluginLifecycle() {
        return null;
    }

    @Override
    public final ViewLifecycle getViewLifecycle() {
        return new UILifecycle();
    }

    @Override
    public final AppLifecycle getAppLifecycle() {
        return null;
    }
}
