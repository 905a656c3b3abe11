package com.meituan.android.neohybrid.protocol.plugin;

import com.meituan.android.neohybrid.protocol.context.ContainerContext;

import java.util.List;

/**
 * Loads the registered plugins once, and gives each container the plugins its config names.
 */
public interface PluginManager {

    void init();

    List<NeoPlugin> getPlugins(ContainerContext context);
}
