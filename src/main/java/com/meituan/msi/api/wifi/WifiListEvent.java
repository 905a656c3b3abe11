/*
 * Payload of the onGetWifiList event: a list of networks, one WifiInfoDetail each.
 */
package com.meituan.msi.api.wifi;

import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * The Wi-Fi networks around.
 */
@MsiSupport
public class WifiListEvent {
    public List<WifiInfoDetail> wifiList;
}
