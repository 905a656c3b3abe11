/*
 * Bridges wifi requests made through MsiContext (start, stop, scan list, connected network,
 * connect) to Android's WifiManager and to a privacy-wrapped MtWifiManager, answering with
 * onSuccess or onError and pushing "onWifiConnected" and "onGetWifiList" events. startWifi must
 * run first: it creates the wrapped manager, whose non-null value is the only started flag, and
 * registers a broadcast receiver that stopWifi removes. The receiver refreshes cached scan
 * results, tracks the connection flag and, on a connect broadcast, compares the joined SSID with
 * the target recorded by connectWifi. Connect broadcasts that arrive while the app is in
 * background can be held and replayed when the foreground callback fires.
 */
package com.meituan.msi.api.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.meituan.android.aurora.ActivitySwitchCallbacks;
import com.meituan.android.aurora.AuroraApplication;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.util.BroadcastUtils;
import com.meituan.msi.util.MsiGrayscaleConfig;

import java.util.ArrayList;
import java.util.List;

public class MSIWifiImplement {
    /**
     * Codes passed to MSIError.getIgnoreError so each failure path reports a distinct number
     * alongside its message.
     */
    private static final int ERRCODE_INVALID_NETWORK_ID = 10007;
    private static final int ERRCODE_INVALID_SSID = 12008;
    private static final int ERRCODE_SYSTEM_CONFIG_ERR = 12009;
    private static final int ERRCODE_WEAPP_SCAN_WIFI_EXCEPTION = 12012;
    private static final int ERRCODE_WIFI_CONNECT_CANCEL = 10003;
    private static final int ERRCODE_WIFI_CONNECT_FAIL = 10008;
    private static final int ERRCODE_WIFI_ENABLE_NETWORK_FAIL = 10006;
    private static final int ERRCODE_WIFI_INFO_IS_NULL = 10005;
    private static final int ERRCODE_WIFI_NOT_TURNED_ON = 12005;
    private static final int ERRCODE_WIFI_NO_CONNECTED = 10004;
    private static final int ERRCODE_WIFI_PASSWORD_ERROR = 12002;

    /**
     * Labels produced by getSecurityMode from scan capabilities and switched on in createWifiInfo.
     */
    private static final String SECURITY_EAP = "EAP";

    private static final String SECURITY_OPEN = "OPEN";
    private static final String SECURITY_PSK = "PSK";
    private static final String SECURITY_WEP = "WEP";
    /**
     * Last WifiInfo taken from a connected broadcast, kept so onForeground can replay it after a
     * deferred event.
     */
    private volatile WifiInfo cachedWifiInfo;
    /**
     * Set by startWifi and the receiver; onForeground replays a deferred event only while this is
     * true.
     */
    private boolean connectStatus;
    /**
     * Target of a pending connectWifi call; onConnectWifiComplete and stopWifi reset both fields
     * to null.
     */
    private volatile String connectWifiBssid;
    /**
     * Saved networks disabled while a connect is pending, so a failure can enable them again; null
     * means nothing needs restoring.
     */
    private volatile List<WifiConfiguration> connectWifiConfigList;
    private volatile String connectWifiSsid;
    private IMsiDispatcher msiDispatcher = null;
    /**
     * Set when a connect broadcast was held back in background, cleared once onForeground has
     * replayed it.
     */
    private volatile boolean needCompensation = false;
    /**
     * Cached scan results read by getWifiList and by security lookups; becomes null after stopWifi
     * and is refreshed by the receiver when a location permission is granted.
     */
    private volatile List<ScanResult> wifiList = new ArrayList<>();
    /**
     * Unwrapped platform manager from the application context, used for adding, removing, enabling
     * and disabling networks and for suggestions.
     */
    private volatile WifiManager systemManager =
            (WifiManager) ApiPortalGlobalEnv.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiBroadcastReceiver receiver = new WifiBroadcastReceiver();
    private volatile boolean isOnBackground = false;

    /**
     * Reports a timeout through onConnectWifiComplete; with its null context this only resets the
     * connect target and re-enables saved networks.
     */
    private Runnable runnableTimeout = new Runnable() {
        @Override
        public void run() {
            onConnectWifiComplete(false, "fail to connect wifi:time out", null, null);
        }
    };

    private ActivitySwitchCallbacks activitySwitchCallbacks = new ActivitySwitchCallbacks() {
        @Override
        public void onForeground() {
            isOnBackground = false;
            // Replays only if the device is still connected and a broadcast was actually deferred.
            if (connectStatus && needCompensation) {
                // handle the connection that was deferred while in background
                processWifiConnectionStatus(cachedWifiInfo);
                // Cleared after the replay so the same deferred event is handled once.
                needCompensation = false;
            }
        }

        @Override
        public void onBackground() {
            isOnBackground = true;
        }
    };

    private String token;

    private volatile MtWifiManager wifiManager;

    /**
     * Lifecycle callbacks are registered here and removed by release, so each instance should be
     * released when no longer needed.
     */
    public MSIWifiImplement(IMsiDispatcher msiDispatcher) {
        this.msiDispatcher = msiDispatcher;
        Application application = AuroraApplication.getInstance();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(activitySwitchCallbacks);
        }
    }

    /**
     * Builds one suggestion for the requested SSID, registers it with the system manager and
     * returns the list for the settings intent. With no password it is an open suggestion;
     * otherwise a scan entry whose capabilities contain "WPA3" selects a WPA3 passphrase, e.g.
     * "[WPA3-SAE]", and anything else, including a null scan result, gets WPA2.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private List<WifiNetworkSuggestion> addNetworkSuggestion(WifiParam wifiParam, ScanResult result) {

        WifiNetworkSuggestion.Builder xiaoMiBuilder = new WifiNetworkSuggestion.Builder().setSsid(wifiParam.SSID);

        if (!TextUtils.isEmpty(wifiParam.password)) {

            if (result != null && !TextUtils.isEmpty(result.capabilities) && result.capabilities.contains("WPA3")) {

                xiaoMiBuilder.setWpa3Passphrase(wifiParam.password);

            } else {

                xiaoMiBuilder.setWpa2Passphrase(wifiParam.password);

            }

        }

        WifiNetworkSuggestion xiaoMi = xiaoMiBuilder.build();

        final List<WifiNetworkSuggestion> suggestionsList = new ArrayList<>();

        suggestionsList.add(xiaoMi);

        systemManager.addNetworkSuggestions(suggestionsList);

        return suggestionsList;
    }

    /**
     * Returns null for an empty SSID, or for an empty password unless the mode is OPEN;
     * connectWifi turns that null into a config error.
     */
    private WifiConfiguration createWifiInfo(String SSID, String password, String securityMode) {
        if (TextUtils.isEmpty(SSID) || (TextUtils.isEmpty(password) && !TextUtils.equals(securityMode, SECURITY_OPEN))) {
            return null;
        }

        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        // Saved configurations hold the SSID in quotes, and isExist later matches against this
        // quoted form.
        config.SSID = "\"" + SSID + "\"";
        int passSize = password == null ? 0 : password.length();
        // Callers pass getSecurityModeBySSID, which never returns null, so the switch always sees
        // one of the four labels.
        switch (securityMode) {
            case SECURITY_OPEN:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case SECURITY_WEP:
                // A WEP key of 10, 26 or 58 hex digits is passed raw; any other key is quoted as
                // ASCII, e.g. "abc12" becomes "\"abc12\"".
                if ((passSize == 10 || passSize == 26 || passSize == 58) && password.matches("[0-9A-Fa-f]*")) {
                    config.wepKeys[0] = password;
                } else {
                    config.wepKeys[0] = "\"" + password + "\"";
                }
                config.hiddenSSID = true;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (passSize != 0) {
                    // Exactly 64 hex digits is taken as a raw pre-shared key; shorter or non-hex
                    // text is a passphrase and must be quoted.
                    if (password.matches("[0-9A-Fa-f]{64}")) {
                        config.preSharedKey = password;
                    } else {
                        config.preSharedKey = "\"" + password + "\"";
                    }
                }
                break;
            case SECURITY_EAP:
                // The password is stored as a quoted pre-shared key, the same as a PSK passphrase.
                config.preSharedKey = "\"" + password + "\"";
                config.hiddenSSID = true;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
            // Reached only for an unknown label, which leads to the config error in connectWifi.
            default:
                return null;
        }
        return config;

    }

    /**
     * Returns the first scan entry with the given SSID; when a BSSID is given, it must match too.
     * Returns null when nothing matches, which addNetworkSuggestion accepts.
     */
    private ScanResult findScanResult(MtWifiManager wifiManager, String ssid, String bssid) {

        List<ScanResult> scanResults = getScanResults(wifiManager);

        for (ScanResult scanResult : scanResults) {

            if (TextUtils.isEmpty(bssid)) {
                if (scanResult.SSID.equals(ssid)) {
                    return scanResult;
                }
            } else {
                if (scanResult.SSID.equals(ssid) && scanResult.BSSID.equals(bssid)) {
                    return scanResult;
                }
            }

        }
        return null;
    }

    /**
     * Strips one pair of surrounding quotes, e.g. "\"Home\"" gives Home; a value of length one or
     * without both quotes is returned unchanged.
     */
    private String getSSID(WifiInfo wifiInfo) {
        String bssid = wifiInfo.getSSID();
        if (bssid != null && bssid.length() > 1 && bssid.charAt(0) == '"' && bssid.charAt(bssid.length() - 1) == '"') {
            return bssid.substring(1, bssid.length() - 1);
        }
        return bssid;
    }

    /**
     * Lower-cased substring checks run in order WEP, PSK, EAP, so "[WPA2-PSK-CCMP][ESS]" gives
     * PSK, "[WPA2-EAP-CCMP]" gives EAP, and "[ESS]" or an empty string gives OPEN.
     */
    private String getSecurityMode(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return SECURITY_OPEN;
        }
        if (capabilities.toLowerCase().contains("wep")) {
            return SECURITY_WEP;
        } else if (capabilities.toLowerCase().contains("psk")) {
            return SECURITY_PSK;
        } else if (capabilities.toLowerCase().contains("eap")) {
            return SECURITY_EAP;
        } else {
            return SECURITY_OPEN;
        }
    }

    /**
     * Looks up the security mode in the cached scan results; the last matching entry wins.
     */
    private String getSecurityModeBySSID(String ssid, String bssid) {
        // Stays OPEN when the cache is null or empty or nothing matches, so an unscanned network
        // is treated as open.
        String securityMode = SECURITY_OPEN;
        if (wifiList != null && !wifiList.isEmpty()) {
            for (ScanResult wifi : wifiList) {
                // A null BSSID matches any access point with the SSID.
                if (wifi.SSID.equals(ssid) && (bssid == null || wifi.BSSID.equals(bssid))) {
                    securityMode = getSecurityMode(wifi.capabilities);
                }
            }
        }
        return securityMode;
    }

    /**
     * Resets the pending target first; on failure it re-enables the networks disabled by
     * connectWifi and empties that list. All callers in this class pass a null context, so here it
     * only changes state.
     */
    private void onConnectWifiComplete(boolean isSuccess, String errMsg, MsiContext msiContext, MSIError errorString) {
        connectWifiSsid = null;
        connectWifiBssid = null;
        if (isSuccess) {
            if (msiContext != null) {
                msiContext.onSuccess(null);
            }
        } else {
            if (connectWifiConfigList != null) {
                setNetworkConfigsEnable(connectWifiConfigList, true);
                connectWifiConfigList.clear();
            }
            if (msiContext != null) {
                msiContext.onError(errMsg, errorString);
            }
        }
    }

    /**
     * Builds the event from the live connection; secure comes from the cached scan list, and
     * signal strength is mapped to 0..99.
     */
    private void onWifiConnected(WifiInfo wifiInfo) {
        String SSID = wifiInfo.getSSID();
        if (SSID != null && SSID.length() > 1 && SSID.charAt(0) == '"' && SSID.charAt(SSID.length() - 1) == '"') {
            SSID = SSID.substring(1, SSID.length() - 1);
        }
        String BSSID = wifiInfo.getBSSID();
        WifiInfoDetail info = new WifiInfoDetail();
        WifiInfoEvent eventInfo = new WifiInfoEvent();
        info.SSID = SSID;
        info.BSSID = BSSID;
        info.secure = !TextUtils.equals(SECURITY_OPEN, getSecurityModeBySSID(SSID, BSSID));
        info.signalStrength = calculateSignalLevel(wifiInfo.getRssi(), 100);
        eventInfo.wifi = info;
        // Without a dispatcher the event is dropped.
        if (msiDispatcher != null) {
            msiDispatcher.dispatchEvent("onWifiConnected", eventInfo);
        }
    }

    /**
     * A broadcast without WifiInfo, or a replay with no cached info, falls back to the manager's
     * current connection; if that is null too, nothing happens.
     */
    private void processWifiConnectionStatus(WifiInfo wifiInfo) {

        if (wifiInfo == null && wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if (wifiInfo == null) {
            return;
        }

        // The connected event is sent on every call, whether or not a connect is pending.
        onWifiConnected(wifiInfo);

        // With no pending connect, connectWifiSsid is null, so any real SSID takes the failure
        // path and re-enables any networks still listed.
        if (TextUtils.equals(connectWifiSsid, getSSID(wifiInfo))) {
            onConnectWifiComplete(true, null, null, null);
        } else {
            onConnectWifiComplete(false, "invalid SSID", null, MSIError.getIgnoreError(ERRCODE_INVALID_SSID));
        }
    }

    /**
     * Does nothing once stopped. Re-enabling passes disableOthers=false so the networks come back
     * without dropping the current one.
     */
    private void setNetworkConfigsEnable(List<WifiConfiguration> configParams, boolean isEnable) {

        if (wifiManager == null) {
            return;
        }

        if (configParams != null && !configParams.isEmpty()) {
            for (WifiConfiguration configuration : configParams) {
                if (isEnable) {
                    enableNetwork(configuration.networkId, false);
                } else {
                    disableNetwork(configuration.networkId);
                }
            }
        }

    }

    public void connectWifi(WifiParam wifiParam, MsiContext msiContext) {

        if (!isStarted()) {
            msiContext.onError("connect fail: not invoke startWifi", MSIError.getIgnoreError(59996));
            return;
        }
        // Any wifi state other than 3 is reported as wifi not turned on.
        if (3 != wifiManager.getWifiState()) {
            msiContext.onError("connect fail: wifi is disable", MSIError.getIgnoreError(ERRCODE_WIFI_NOT_TURNED_ON));
            return;
        }

        String SSID = wifiParam.SSID;
        String BSSID = wifiParam.BSSID;
        String password = wifiParam.password;

        if (TextUtils.isEmpty(SSID)) {
            msiContext.onError("connect fail: invalid SSID", MSIError.getIgnoreError(ERRCODE_INVALID_SSID));
            return;
        }

        // The security mode comes from cached scan results, so an unscanned SSID is built as OPEN
        // and any password given is ignored.
        WifiConfiguration wifiConfig = createWifiInfo(SSID, password, getSecurityModeBySSID(SSID, BSSID));
        if (wifiConfig == null) {
            msiContext.onError("connect fail: wifiConfig is null", MSIError.getIgnoreError(ERRCODE_SYSTEM_CONFIG_ERR));
            return;
        }

        // Snapshot of saved networks taken before the new one is added, so the restore list holds
        // only pre-existing entries.
        connectWifiConfigList = getConfiguredNetworks(wifiManager);

        // isExist compares the quoted SSID; an existing entry is removed first so the add does not
        // leave two entries for one SSID.
        WifiConfiguration wcg = isExist(wifiConfig.SSID);

        if (wcg != null) {
            removeNetwork(wcg.networkId);
        }

        // addNetwork returns -1 when the system rejects the configuration.
        int netId = addNetwork(wifiConfig);

        if (-1 != netId) {

            WifiInfo connectedWifiInfo = wifiManager.getConnectionInfo();

            // Other saved networks are disabled only if the device is associated now; otherwise
            // the list is dropped so a failure re-enables nothing.
            if (connectedWifiInfo != null && -1 != connectedWifiInfo.getNetworkId()) {
                setNetworkConfigsEnable(connectWifiConfigList, false);
            } else {
                connectWifiConfigList = null;
            }

            // The target is recorded before enabling so the connect broadcast can be matched
            // against it.
            connectWifiSsid = SSID;
            connectWifiBssid = BSSID;
            // disableOthers=true makes the system prefer the new network over the rest.
            boolean ret = enableNetwork(netId, true);
            if (!ret) {
                if (connectWifiConfigList != null) {
                    setNetworkConfigsEnable(connectWifiConfigList, true);
                }
                msiContext.onError("connect fail : enableNetwork fail",
                        MSIError.getIgnoreError(ERRCODE_WIFI_ENABLE_NETWORK_FAIL));
            } else {
                // Success here means the enable call was accepted; the real outcome arrives later
                // through the receiver.
                msiContext.onSuccess(null);
            }
        } else {
            msiContext.onError("connect wifi : invalid network id",
                    MSIError.getIgnoreError(ERRCODE_INVALID_NETWORK_ID));
        }
    }

    /**
     * On R and above it registers the suggestion and opens the system add-networks screen,
     * reporting the user's choice; on Q it only registers the suggestion and opens wifi settings.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectWifiOverQ(final WifiParam wifiParam, final MsiContext msiContext) {

        if (!isStarted()) {
            msiContext.onError("not invoke startWifi", MSIError.getIgnoreError(59996));
            return;
        }

        if (!wifiManager.isWifiEnabled()) {
            msiContext.onError("wifi is disable", MSIError.getIgnoreError(ERRCODE_WIFI_NOT_TURNED_ON));
            return;
        }

        if (TextUtils.isEmpty(wifiParam.SSID)) {
            msiContext.onError("invalid SSID", MSIError.getIgnoreError(ERRCODE_INVALID_SSID));
            return;
        }

        // The scan match is used only to choose between WPA3 and WPA2 in addNetworkSuggestion.
        ScanResult result = findScanResult(wifiManager, wifiParam.SSID, wifiParam.BSSID);

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                List<WifiNetworkSuggestion> list = addNetworkSuggestion(wifiParam, result);

                final Bundle extras = new Bundle();

                // addNetworkSuggestion returns an ArrayList, so this cast always holds.
                extras.putParcelableArrayList(Settings.EXTRA_WIFI_NETWORK_LIST, (ArrayList<? extends Parcelable>) list);

                Intent intent = new Intent(Settings.ACTION_WIFI_ADD_NETWORKS);

                intent.putExtras(extras);

                msiContext.startActivityForResult(intent, new IActivityResultCallBack() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // Success requires RESULT_OK plus the result-list extra; a back press or
                        // missing extra is reported as cancelled.
                        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(Settings.EXTRA_WIFI_NETWORK_RESULT_LIST)) {
                            msiContext.onSuccess(null);
                        } else {
                            msiContext.onError("connect fail : save suggestion cancel",
                                    MSIError.getIgnoreError(ERRCODE_WIFI_CONNECT_CANCEL));
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        msiContext.onError("connect fail : errorCode " + errorCode + " msg : " + errorMessage,
                                MSIError.getIgnoreError(ERRCODE_WIFI_CONNECT_FAIL));
                    }
                });
            } else {

                addNetworkSuggestion(wifiParam, result);

                openWifiSettings(msiContext);

            }

        } catch (Exception e) {
            // Any exception from the suggestion or the intent ends in a connect failure with its
            // message.
            msiContext.onError("connect exception : " + e.getMessage(),
                    MSIError.getIgnoreError(ERRCODE_WIFI_CONNECT_FAIL));
        }

    }

    public void getConnectedWifi(MsiContext msiContext) {
        if (!isStarted()) {
            msiContext.onError("not invoke startWifi", MSIError.getIgnoreError(59996));
            return;
        }

        if (3 != wifiManager.getWifiState()) {
            msiContext.onError("wifi is disable", MSIError.getIgnoreError(ERRCODE_WIFI_NOT_TURNED_ON));
            return;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // A network id of -1 means no network is associated, which is reported as not
            // connected.
            if (-1 != wifiInfo.getNetworkId()) {
                String SSID = getSSID(wifiInfo);
                String BSSID = wifiInfo.getBSSID();
                WifiInfoDetail info = new WifiInfoDetail();
                info.SSID = SSID;
                info.BSSID = BSSID;
                // Like onWifiConnected, secure depends on the cached scan list and defaults to
                // open when the list lacks the network.
                info.secure = !TextUtils.equals(SECURITY_OPEN, getSecurityModeBySSID(SSID, BSSID));
                info.signalStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
                WifiInfoEvent event = new WifiInfoEvent();
                event.wifi = info;
                msiContext.onSuccess(event);
            } else {
                msiContext.onError("no wifi is connected",
                        MSIError.getIgnoreError(ERRCODE_WIFI_NO_CONNECTED));
            }
        } else {
            msiContext.onError("currentWifi is null",
                    MSIError.getIgnoreError(ERRCODE_WIFI_INFO_IS_NULL));
        }
    }

    public void getWifiList(MsiContext msiContext) {
        if (!isStarted()) {
            msiContext.onError("not invoke startWifi", MSIError.getIgnoreError(59996));
            return;
        }
        if (3 != wifiManager.getWifiState()) {
            msiContext.onError("wifi is disable", MSIError.getIgnoreError(ERRCODE_WIFI_NOT_TURNED_ON));
            return;
        }

        // A scan is started only when the cache is empty; startScan does not wait, so the read
        // just after returns whatever results the manager already holds.
        if (wifiList == null || wifiList.isEmpty()) {
            startScan(wifiManager);
            wifiList = getScanResults(wifiManager);
        }

        // Null here only when the manager itself returned null results.
        if (wifiList != null) {
            ArrayList list = new ArrayList();
            for (ScanResult scanResult : wifiList) {
                WifiInfoDetail wifiInfo = new WifiInfoDetail();
                wifiInfo.SSID = scanResult.SSID;
                wifiInfo.BSSID = scanResult.BSSID;
                // Unlike the connected-network path, secure is read straight from each entry's
                // capabilities.
                wifiInfo.secure = !TextUtils.equals(SECURITY_OPEN, getSecurityMode(scanResult.capabilities));
                wifiInfo.signalStrength = WifiManager.calculateSignalLevel(scanResult.level, 100);
                list.add(wifiInfo);
            }
            WifiListEvent wifiListEvent = new WifiListEvent();
            wifiListEvent.wifiList = list;
            // The grayscale switch decides whether the success reply carries the list; the event
            // below is dispatched either way.
            if (MsiGrayscaleConfig.shouldExecNewCode("1222200_85184282_get_wifi_list")) {
                msiContext.onSuccess(wifiListEvent);
            } else {
                msiContext.onSuccess(null);
            }
            msiContext.dispatchEvent("onGetWifiList", wifiListEvent);
        } else {
            msiContext.onError("scanResults is null", MSIError.getIgnoreError(ERRCODE_WEAPP_SCAN_WIFI_EXCEPTION));
        }
    }

    /**
     * Expects the quoted SSID form stored in saved configurations and returns the first match, or
     * null when stopped or not found.
     */
    public WifiConfiguration isExist(String SSID) {
        if (wifiManager != null) {
            List<WifiConfiguration> configuredNetworks = getConfiguredNetworks(wifiManager);
            if (!configuredNetworks.isEmpty()) {
                for (WifiConfiguration wificonfig : configuredNetworks) {
                    if (wificonfig != null && TextUtils.equals(wificonfig.SSID, SSID)) {
                        return wificonfig;
                    }
                }
            }
        }
        return null;
    }

    public void openWifiSettings(MsiContext msiContext) {
        try {
            Intent intent = new Intent();
            // Opens the system wifi settings screen by explicit component; if no such activity
            // exists, the catch reports the error.
            intent.setClassName("com.android.settings",
                    "com.android.settings.Settings$WifiSettingsActivity");
            msiContext.startActivityForResult(intent, -1);
            // Success is reported once the screen is launched, not when the user returns.
            msiContext.onSuccess(null);
        } catch (Exception e) {
            msiContext.onError("connect fail : " + e.getMessage(), MSIError.getIgnoreError(58996));
        }
    }

    /**
     * Removes only the lifecycle callbacks; the broadcast receiver is unregistered by stopWifi.
     */
    public void release() {
        Application application = AuroraApplication.getInstance();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(activitySwitchCallbacks);
        }
    }

    /**
     * Calling it again while started just reports success; the token is kept for the permission
     * checks made by the receiver.
     */
    public void startWifi(String token, MsiContext msiContext) {
        if (!isStarted()) {
            this.token = token;
            wifiManager = Privacy.createWifiManager(ApiPortalGlobalEnv.getContext(), this.token);
            if (wifiManager != null) {
                // Counts as connected whenever connection info exists, whether or not a network is
                // associated.
                connectStatus = wifiManager.getConnectionInfo() != null;
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                ApiPortalGlobalEnv.getContext().registerReceiver(receiver, filter);
                // Success is sent before the first scan, and a scan failure is only logged.
                msiContext.onSuccess(null);
                try {
                    startScan(wifiManager);
                } catch (Exception e) {
                    ApiLog.loganLogic("wifi startScan fail");
                }
            } else {
                // A null manager leaves the instance stopped, so later calls keep failing the
                // started check.
                msiContext.onError("wifiManager is null", MSIError.getGeneralError(59996));
            }
        } else {
            msiContext.onSuccess(null);
        }
    }

    public void stopWifi(MsiContext msiContext) {
        if (isStarted()) {
            // Clearing the cache makes getWifiList scan again after a restart.
            token = "";
            BroadcastUtils.unregisterReceiverSafely(ApiPortalGlobalEnv.getContext(), receiver);
            wifiManager = null;
            wifiList = null;
            connectWifiBssid = null;
            connectWifiSsid = null;
            connectWifiConfigList = null;
            connectStatus = false;
            if (msiContext != null) {
                msiContext.onSuccess(null);
            }
        } else if (msiContext != null) {
            msiContext.onError("not invoke startWifi", MSIError.getGeneralError(59996));
        }
    }

    // system api
    private int addNetwork(WifiConfiguration config) {
        return systemManager.addNetwork(config);
    }

    // system api
    private void disableNetwork(int netId) {
        systemManager.disableNetwork(netId);
    }

    // wifi manager api
    private List<WifiConfiguration> getConfiguredNetworks(MtWifiManager manager) {
        return manager.getConfiguredNetworks();
    }

    // wifi manager api
    private List<ScanResult> getScanResults(MtWifiManager manager) {
        return manager.getScanResults();
    }

    // system api
    private void removeNetwork(int netId) {
        systemManager.removeNetwork(netId);
    }

    // wifi manager api
    private boolean startScan(MtWifiManager wifiManager) {
        return wifiManager.startScan();
    }

    // system api
    public int calculateSignalLevel(int rssi, int level) {
        // Maps an RSSI to a level from 0 to level minus one; with 100 the result is 0..99.
        return WifiManager.calculateSignalLevel(rssi, level);
    }

    // system api
    public boolean enableNetwork(int netId, boolean disableOthers) {
        return systemManager.enableNetwork(netId, disableOthers);
    }

    public boolean isStarted() {
        // The wrapped manager is the only started flag: set by startWifi, nulled by stopWifi.
        return wifiManager != null;
    }

    public class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after stopWifi are ignored.
            if (!isStarted()) {
                return;
            }

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // A missing NetworkInfo counts as disconnected.
                boolean newConnectState = networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
                // Non-wifi network changes return before connectStatus is touched.
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    return;
                }

                if (newConnectState != connectStatus) {
                    connectStatus = newConnectState;
                }

                // Disconnects only update the flag; they do not end a pending connect.
                if (!newConnectState) {
                    return;
                }

                // The extra may be absent; processWifiConnectionStatus then reads the manager's
                // current connection.
                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                cachedWifiInfo = wifiInfo;
                // while in background, defer handling until the app returns to foreground
                if (isOnBackground &&
                    MsiGrayscaleConfig.shouldExecNewCode("1236200_89999787_remove_obtain_wifi_info_in_bg")) {
                    // Behind a grayscale switch, the event is held until onForeground replays
                    // cachedWifiInfo.
                    needCompensation = true;
                    return;
                }
                processWifiConnectionStatus(wifiInfo);
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                try {
                    // The cache is refreshed only when the token holds one of the two location
                    // grants; on an exception the old cache stays.
                    if (MsiPermissionGuard.checkSelfPermission(context, "Locate.once", token)
                            || MsiPermissionGuard.checkSelfPermission(context, "Locate.continuous", token)) {
                        wifiList = getScanResults(wifiManager);
                    }
                } catch (Exception e) {
                    ApiLog.loganLogic("权限检查错误");
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra defaults to -1; only an authentication error ends the pending
                // connect as a password failure.
                int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                if (supl_error == WifiManager.ERROR_AUTHENTICATING) {
                    onConnectWifiComplete(false, "password error", null, MSIError.getIgnoreError(ERRCODE_WIFI_PASSWORD_ERROR));
                }
            }
        }
    }
}
