package com.meituan.metrics;

import com.dianping.nvnetwork.util.NetUtils2;

/**
 * Supplies the current network information as a NetUtils2 instance.
 */
public interface NetworkInfoProvider {
    NetUtils2 getNetworkInfo();
}
