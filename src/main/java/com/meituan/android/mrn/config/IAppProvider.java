/*
 * Declares what the host app tells MRN about itself: its identity and version, channel, device and
 * network state, performance-monitoring tokens, URL prefixes, and a set of switches, some of them
 * per module or bundle. AppProvider.instance falls back to a default implementation when no
 * provider has been set.
 */
package com.meituan.android.mrn.config;

import java.util.List;

/**
 * The host app's identity and switches, handed to MRN by the launcher (MTReactLauncher.setAppProvider).
 */
public interface IAppProvider {
    String getAppName();

    int getAppId();

    String getVersionName();

    int getVersionCode();

    String getBuildNumber();

    String getChannel();

    String getNetworkStatus();

    String getDeviceId();

    String getUUID();

    String getPerfAppToken();

    String getPerfAppName();

    String getPerfDebugAppToken();

    String getPerfDebugAppName();

    String getPrefix();

    String getKnbWebUrl();

    String getMRNVersion();

    boolean isInternalApp();

    boolean useTag();

    boolean enableAddCustomTag();

    boolean disableDefaultInitialize();

    int updateTimeInterval();

    int createInstanceInterval();

    boolean enableFmpMonitor(String moduleName);

    List<String> getFmpPageBlackList();

    boolean needToCreateCodeCacheWhenBundleInstall(String bundleName);
}
