package com.meituan.android.mtc.network.base.fetcher;

import java.util.Map;

/**
 * Gives the common request parameters of one app type.
 */
public interface NetworkFetcher {

    Map<String, String> getParams();
}
