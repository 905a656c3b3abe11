/*
 * Connection state, network type, VPN use, a quality score and three round-trip times; any field
 * left unset reads as false, null or 0.
 */
package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The network's state and measured quality.
 */
@MsiSupport
public class BaseNetworkStatusResponse {
    public boolean isConnected;
    public String networkType;
    public boolean isVPNConnected;
    public int networkQuality;
    public int tcpRTT;
    public int httpRTT;
    public int throughRTT;
}
