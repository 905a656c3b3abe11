package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The device's IP address.
 */
@MsiSupport
public class GetIPAddressResponse {
    public String ip;
}
