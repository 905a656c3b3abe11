package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The Wi-Fi address and net mask.
 */
@MsiSupport
public class GetLocalIPAddressResponse {
    public String localip;
    public String netmask;
}
