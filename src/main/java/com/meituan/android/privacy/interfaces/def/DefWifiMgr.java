/*
 * Forwards Wi-Fi state and scan calls to the platform WifiManager. getMacAddress is derived from
 * getConnectionInfo rather than from a separate platform call, so it inherits that method's null
 * handling.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import java.util.List;

/**
 * Unguarded fallback for MtWifiManager, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefWifiMgr implements MtWifiManager {
    protected WifiManager mTarget;

    public DefWifiMgr(Context context, String bid) {
        // The lookup goes through the application context, so the service is not tied to a
        // shorter-lived context passed in.
        mTarget = context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public WifiInfo getConnectionInfo() {
        return mTarget == null ? null : mTarget.getConnectionInfo();
    }

    @Override
    public List<ScanResult> getScanResults() {
        return mTarget == null ? null : mTarget.getScanResults();
    }

    @Override
    public boolean startScan() {
        // Only requests a scan; results are read later with getScanResults.
        return mTarget == null ? false : mTarget.startScan();
    }

    @Override
    public List<WifiConfiguration> getConfiguredNetworks() {
        return mTarget == null ? null : mTarget.getConfiguredNetworks();
    }

    @Override
    public String getMacAddress() {
        WifiInfo info = getConnectionInfo();
        // Null when there is no service or no connection info; otherwise the address as the
        // platform reports it.
        return info == null ? null : info.getMacAddress();
    }

    @Override
    public int getWifiState() {
        // 0 is returned without a service, the same value as the platform's WIFI_STATE_DISABLING.
        return mTarget == null ? 0 : mTarget.getWifiState();
    }

    @Override
    public boolean isWifiEnabled() {
        return mTarget == null ? false : mTarget.isWifiEnabled();
    }
}
