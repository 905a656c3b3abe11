package com.meituan.msi.location.api;

import com.meituan.msi.annotations.MsiSupport;

/**
 * The location fingerprint, its beacons and the Wi-Fi.
 */
@MsiSupport
public class LocationFingerprintResult {
    public String data;
    public Object beacons;
    public WifiInfo wifiInfo;

    /**
     * The connected Wi-Fi.
     */
    @MsiSupport
    public static class WifiInfo {
        public String ssid;
        public String bssid;
        public int rssi;
    }
}
