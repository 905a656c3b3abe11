/*
 * Request type of the Wi-Fi API methods; startWifi reads only _mt.sceneToken, and connectWifi
 * passes the whole param on.
 */
package com.meituan.msi.api.wifi;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

/**
 * A Wi-Fi to connect to.
 */
@MsiSupport
public class WifiParam {
    public String SSID;
    public String BSSID;
    public String password;
    public com.meituan.msi.api.common.MtPrivacyParam _mt;
}
