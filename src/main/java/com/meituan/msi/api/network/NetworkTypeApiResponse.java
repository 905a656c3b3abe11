package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Network type (wifi, 4g, none, ...) and environment.
 */
@MsiSupport
public class NetworkTypeApiResponse {
    public String networkType;
    public String networkEnv;
}
