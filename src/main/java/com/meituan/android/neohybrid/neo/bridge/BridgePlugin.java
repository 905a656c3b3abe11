package com.meituan.android.neohybrid.neo.bridge;

import com.meituan.android.neohybrid.neo.NeoComponent;

/**
 * The page's bridge plugin, under the name "bridge".
 */
public final class BridgePlugin extends NeoComponent {

    @Override
    public String getName() {
        return "bridge";
    }
}
