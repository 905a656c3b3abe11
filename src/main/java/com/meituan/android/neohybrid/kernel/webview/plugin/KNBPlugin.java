/*
 * Plugin with no plugin or view lifecycle that supplies only an app lifecycle, whose creation step
 * registers the openPage JavaScript handler.
 */
package com.meituan.android.neohybrid.kernel.webview.plugin;

import com.meituan.android.neohybrid.protocol.lifecycle.AppLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

public class KNBPlugin implements NeoPlugin{
    @Override
    public final PluginLifecycle getPluginLifecycle() {
        return null;
    }

    @Override
    public final ViewLifecycle getViewLifecycle() {
        return null;
    }

    @Override
    public final AppLifecycle getAppLifecycle() {
        // A new registrar is made on each call.
        return new OpenPageRegistrar();
    }
}
