package com.sankuai.meituan.retrofit2.ext;

import com.dianping.codelog.Utils.FullLinkIntervalInfo;

/**
 * Keeps the timing breakdown of the latest finished request, for the reporters that read it.
 */
public final class FullLinkRegistry {
    private static final FullLinkRegistry INSTANCE = new FullLinkRegistry();
    private volatile FullLinkIntervalInfo latest;

    private FullLinkRegistry() {
    }

    public static FullLinkRegistry getInstance() {
        return INSTANCE;
    }

    public final void setFullLinkInterval(FullLinkIntervalInfo info) {
        this.latest = info;
    }

    public final FullLinkIntervalInfo getFullLinkInterval() {
        return latest;
    }
}
