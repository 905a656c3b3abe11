package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The network status answered to getNetworkStatus.
 */
@MsiSupport
public class GetNetworkStatusResponse extends BaseNetworkStatusResponse {
    public String networkName;
}
