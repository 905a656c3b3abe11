/*
 * Supplies one process-wide app provider whose every override returns an empty default: null for
 * strings, 0 for numbers, false for flags and "" for the build number. Callers get the shared
 * instance through instance(), and nothing is stored or computed.
 */
package com.meituan.android.mrn.engine;

import com.meituan.android.mrn.config.AbstractAppProvider;

public class AppProviderImpl extends AbstractAppProvider {
    private static volatile AppProviderImpl commonAppProvider;


    /**
     * Creates the instance lazily, and synchronized makes concurrent first calls share a single
     * object.
     */
    public static synchronized AppProviderImpl instance() {
        if (commonAppProvider == null) {
            commonAppProvider = new AppProviderImpl();
        }
        return commonAppProvider;
    }

    @Override
    public String getUUID() {
        return null;
    }

    @Override
    public String getNetworkStatus() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getPerfAppName() {
        return null;
    }

    @Override
    public String getPerfAppToken() {
        return null;
    }

    @Override
    public String getPerfDebugAppName() {
        return null;
    }

    @Override
    public String getPerfDebugAppToken() {
        return null;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return null;
    }

    @Override
    public String getBuildNumber() {
        // Unlike the other string getters, this returns "" rather than null, so callers that
        // concatenate it or check it for emptiness get an empty value without a null check.
        return "";
    }

    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public String getPrefix() {
        return null;
    }

    @Override
    public boolean isInternalApp() {
        return false;
    }

    @Override
    public boolean useTag() {
        return false;
    }

    @Override
    public String getKnbWebUrl() {
        return null;
    }
}
