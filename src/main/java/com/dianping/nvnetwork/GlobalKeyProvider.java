/*
 * Singleton that supplies RequestIdGenerator with its prefix. It reads NVGlobal.globalKey() on
 * every call, so a changed global key shows up in later IDs.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.util.RequestIdGenerator;

public final class GlobalKeyProvider implements RequestIdGenerator.PrefixSource {
    public static final GlobalKeyProvider instance;
    
    private GlobalKeyProvider() {
    }
    
    
    static {
        instance = new GlobalKeyProvider();
    }
    
    @Override
    public final String getGlobalKey() {
        return NVGlobal.globalKey();
    }
}
