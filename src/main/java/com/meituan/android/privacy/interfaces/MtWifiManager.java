/*
 * Declares the Wi-Fi reads that a guarded Wi-Fi manager answers, plus startScan.
 * Privacy.createWifiManager may return null, so callers check the result first.
 */
package com.meituan.android.privacy.interfaces;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import java.util.List;

/**
 * WifiManager behind the privacy guard.
 */
public interface MtWifiManager {
    WifiInfo getConnectionInfo();

    List<ScanResult> getScanResults();

    boolean startScan();

    List<WifiConfiguration> getConfiguredNetworks();

    String getMacAddress();

    int getWifiState();

    boolean isWifiEnabled();
}
