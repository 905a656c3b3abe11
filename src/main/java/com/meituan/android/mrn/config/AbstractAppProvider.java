/*
 * Supplies default answers for the app-provider methods it implements, so a host overrides only
 * what it needs. Every boolean flag is false and every string or list lookup returns null. Both
 * intervals are zero, and the version string is fixed.
 */
package com.meituan.android.mrn.config;

import java.util.List;

public abstract class AbstractAppProvider implements IAppProvider {
    @Override
    public boolean disableDefaultInitialize() {
        return false;
    }

    @Override
    public boolean isInternalApp() {
        return false;
    }

    @Override
    public String getNetworkStatus() {
        return null;
    }

    @Override
    public String getMRNVersion() {
        // Hard-coded version string, reported unless a subclass overrides it.
        return "3.1256.201";
    }

    @Override
    public boolean useTag() {
        return false;
    }

    @Override
    public boolean enableAddCustomTag() {
        return false;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public int updateTimeInterval() {
        return 0;
    }

    @Override
    public int createInstanceInterval() {
        return 0;
    }

    @Override
    public boolean enableFmpMonitor(String moduleName) {
        return false;
    }

    @Override
    public List<String> getFmpPageBlackList() {
        // Returns null rather than an empty list, so callers that read the black list must handle
        // null.
        return null;
    }

    @Override
    public String getBuildNumber() {
        return null;
    }

    @Override
    public boolean needToCreateCodeCacheWhenBundleInstall(String bundleName) {
        return false;
    }

}
