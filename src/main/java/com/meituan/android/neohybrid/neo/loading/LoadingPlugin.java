package com.meituan.android.neohybrid.neo.loading;

import com.meituan.android.neohybrid.neo.NeoComponent;

/**
 * The page's loading plugin, under the name "loading".
 */
public final class LoadingPlugin extends NeoComponent {

    @Override
    public String getName() {
        return "loading";
    }
}
