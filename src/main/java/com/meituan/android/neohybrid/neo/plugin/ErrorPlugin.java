package com.meituan.android.neohybrid.neo.plugin;

import com.meituan.android.neohybrid.neo.NeoComponent;

/**
 * The page's error plugin, under the name "error".
 */
public final class ErrorPlugin extends NeoComponent {

    @Override
    public String getName() {
        return "error";
    }
}
