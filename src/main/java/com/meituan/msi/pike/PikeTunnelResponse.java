package com.meituan.msi.pike;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Whether the Pike tunnel is up.
 */
@MsiSupport
public class PikeTunnelResponse {
    public boolean isReady;
}
