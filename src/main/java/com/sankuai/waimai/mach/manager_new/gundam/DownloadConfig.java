package com.sankuai.waimai.mach.manager_new.gundam;

/**
 * Sizes of the bundle download and callback pools.
 */
public final class DownloadConfig {
    public static int corePoolSize = 2;
    public static int maxPoolSize = 4;

    private DownloadConfig() {
    }
}
