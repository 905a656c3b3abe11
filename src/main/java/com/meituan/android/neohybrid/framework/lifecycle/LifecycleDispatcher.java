/*
 * Collects each plugin's AppLifecycle once, in plugin order; dispatchCreate then calls onCreate on
 * each one with the shared FrameworkContext.
 */
package com.meituan.android.neohybrid.framework.lifecycle;

import com.meituan.android.neohybrid.framework.context.FrameworkContext;
import com.meituan.android.neohybrid.protocol.lifecycle.AppLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleDispatcher {

    private final FrameworkContext context;
    private final List<NeoPlugin> plugins;
    private final ArrayList lifecycles;

    /**
     * constructor
     *
     * @param context FrameworkContext
     * @param plugins List<NeoPlugin>
     */
    public LifecycleDispatcher(FrameworkContext context, List<NeoPlugin> plugins) {
        this.context = context;
        this.plugins = plugins;
        // plugins must be non-null for size(). Null plugins and plugins with no AppLifecycle are
        // skipped, so for [A, null, B] where B has none, only A's lifecycle is kept.
        this.lifecycles = new ArrayList(plugins.size());
        for (NeoPlugin plugin : plugins) {
            if (plugin != null) {
                AppLifecycle lifecycle = plugin.getAppLifecycle();
                if (lifecycle != null) {
                    lifecycles.add(lifecycle);
                }
            }
        }
    }

    public void dispatchCreate() {
        // The raw list is cast here; it holds only AppLifecycle because the constructor adds
        // nothing else.
        for (AppLifecycle lifecycle : (List<AppLifecycle>) lifecycles) {
            lifecycle.onCreate(context);
        }
    }
}
