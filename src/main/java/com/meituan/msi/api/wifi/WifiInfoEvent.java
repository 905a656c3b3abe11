/*
 * Payload of getConnectedWifi and of the onWifiConnected event: the connected network.
 */
package com.meituan.msi.api.wifi;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The connected Wi-Fi.
 */
@MsiSupport
public class WifiInfoEvent {
    public WifiInfoDetail wifi;
}
