package com.meituan.msi.api.time;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Time from the network clock, ms.
 */
@MsiSupport
public class GetNetworkTimeResponse {
    public long timestamp;
}
