package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The network status sent when it changes.
 */
@MsiSupport
public class NetworkStatusChangeEvent extends BaseNetworkStatusResponse {

}
