package com.meituan.android.neohybrid.neo.plugin;

import com.meituan.android.neohybrid.neo.NeoComponent;

/**
 * The plugin a page gets when Horn carries a render-process-gone config.
 */
public final class RenderProcessGonePlugin extends NeoComponent {

    @Override
    public String getName() {
        return "render_process_gone";
    }
}
