package com.meituan.android.neohybrid.neo.plugin;

import com.meituan.android.neohybrid.neo.NeoComponent;

/**
 * The page's metrics plugin, under the name "metrics".
 */
public final class MetricsPlugin extends NeoComponent {

    @Override
    public String getName() {
        return "metrics";
    }
}
