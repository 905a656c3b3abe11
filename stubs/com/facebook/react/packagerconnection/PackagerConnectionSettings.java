/* Stand-in for React Native (not served): where the dev server (packager) runs. */
package com.facebook.react.packagerconnection;

import android.content.Context;

import com.facebook.react.modules.systeminfo.AndroidInfoHelpers;

public class PackagerConnectionSettings {
    private final Context mAppContext;
    /**
     * Held in memory only, whereas React Native keeps the host in the app's shared preferences.
     */
    private String mDebugServerHost;

    public PackagerConnectionSettings(Context applicationContext) {
        mAppContext = applicationContext;
    }

    public String getDebugServerHost() {
        return mDebugServerHost != null ? mDebugServerHost : AndroidInfoHelpers.getServerHost(mAppContext);
    }

    public void setDebugServerHost(String host) {
        mDebugServerHost = host;
    }

    public String getInspectorServerHost() {
        return AndroidInfoHelpers.getInspectorProxyHost(mAppContext);
    }

    public String getPackageName() {
        return mAppContext.getPackageName();
    }
}
