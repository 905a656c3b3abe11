/* Stand-in for React Native (not served): builds the dev server URLs of a bundle. */
package com.facebook.react.devsupport;

import java.util.Locale;

public class DevServerHelper {
    private final DevInternalSettings mSettings;
    private final String mPackageName;
    private final InspectorPackagerConnection.BundleStatusProvider mBundleStatusProvider;

    public DevServerHelper(DevInternalSettings settings, String packageName,
            InspectorPackagerConnection.BundleStatusProvider bundleStatusProvider) {
        mSettings = settings;
        mPackageName = packageName;
        mBundleStatusProvider = bundleStatusProvider;
    }

    /**
     * React Native's bundle URL also carries the app's package name, which this stub leaves out of
     * the query.
     */
    public String getDevServerBundleURL(String jsModulePath) {
        return String.format(Locale.US, "http://%s/%s.bundle?platform=android&dev=%s&minify=%s",
                mSettings.getPackagerConnectionSettings().getDebugServerHost(), jsModulePath,
                mSettings.isJSDevModeEnabled(), mSettings.isJSMinifyEnabled());
    }

    public String getPackageName() {
        return mPackageName;
    }

    public InspectorPackagerConnection.BundleStatus getBundleStatus() {
        return mBundleStatusProvider == null ? null : mBundleStatusProvider.getBundleStatus();
    }
}
