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
     * The connected Wi-Fi: name, MAC, strength and whether it is the current one.
     */
    @MsiSupport
    public static class WifiInfo {
        public String wifiName;
        public String wifiMac;
        public int wifiStrength;
        public int wifiCur;
    }
}
