package com.meituan.android.neohybrid.neo.plugin;

import com.meituan.android.neohybrid.neo.NeoComponent;

/**
 * The page's report plugin, under the name "report".
 */
public final class ReportPlugin extends NeoComponent {

    @Override
    public String getName() {
        return "report";
    }
}
