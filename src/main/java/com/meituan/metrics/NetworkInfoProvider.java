package com.meituan.metrics;

import com.dianping.nvnetwork.util.NetUtils;

/**
 * Supplies the current network information as a NetUtils instance.
 */
public interface NetworkInfoProvider {
    NetUtils getNetworkInfo();
}
