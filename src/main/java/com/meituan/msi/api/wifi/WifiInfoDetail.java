/*
 * One Wi-Fi network as reported to callers: SSID, BSSID, whether it is secured, and its signal
 * strength.
 */
package com.meituan.msi.api.wifi;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A Wi-Fi network.
 */
@MsiSupport
public class WifiInfoDetail {
    public String SSID;
    public String BSSID;
    public boolean secure;
    public int signalStrength;
}
