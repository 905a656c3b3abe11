package com.meituan.android.common.locate.wifi;

/**
 * One Wi-Fi network of a scan: its BSSID hash and signal strength.
 */
public interface WifiSignal {
    long getBssidHash();

    int getRssi();
}
