/*
 * Keeps an optional debug host in a field. setDebugServerHost writes it, and getDebugServerHost
 * returns it when it is non-empty. getInspectorServerHost returns the field as it is.
 */
package com.facebook.react.devsupport;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.modules.systeminfo.AndroidInfoHelpers;
import com.facebook.react.packagerconnection.PackagerConnectionSettings;

/**
 * 外部设置了 host 时使用该 host，否则使用 AndroidInfoHelpers 提供的默认 host。
 */

public class MRNPackagerConnectionSettings extends PackagerConnectionSettings {

    private static final String TAG = "MRNPackagerConnectionSettings";
    private final Context mAppContext;
    private String mServerHost;

    public MRNPackagerConnectionSettings(Context applicationContext) {
        super(applicationContext);
        mAppContext = applicationContext;
    }

    @Override
    public String getDebugServerHost() {
        // An empty string counts as unset, just like null. A default of "localhost" triggers a
        // logged hint to run adb reverse, because on a device that host needs port forwarding.
        if (!TextUtils.isEmpty(mServerHost)) return mServerHost;
        String serverHost = AndroidInfoHelpers.getServerHost(mAppContext);
        if (serverHost.equals("localhost")) {
            FLog.u(
                    TAG,
                    "You seem to be running on device. Run '"
                            + AndroidInfoHelpers.getAdbReverseTcpCommand(mAppContext)
                            + "' to forward "
                            + "the debug server's port to the device.");
        }
        return serverHost;
    }

    @Override
    public String getInspectorServerHost() {
        // There is no fallback here: this returns null until a host has been set.
        return mServerHost;
    }

    @Override
    public void setDebugServerHost(String host) {
        mServerHost = host;
    }
}
