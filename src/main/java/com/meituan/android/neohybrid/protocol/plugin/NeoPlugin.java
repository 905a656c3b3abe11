package com.meituan.android.neohybrid.protocol.plugin;

import com.meituan.android.neohybrid.protocol.lifecycle.AppLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;

/**
 * A container plugin, registered by name; each of its listeners may be null when the plugin does
 * not follow those events.
 */
public interface NeoPlugin {

    PluginLifecycle getPluginLifecycle();

    ViewLifecycle getViewLifecycle();

    AppLifecycle getAppLifecycle();
}
