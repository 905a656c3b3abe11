/*
 * Adapts the container's AppInfo to Recce's AppEnvProvider interface by delegating each
 * environment query to the wrapped AppInfo. The AppInfo is stored once at construction.
 * ReccePlugin.RecceInitializer builds one of these for each initialisation and passes it to
 * Recce.init.
 */
package com.meituan.android.neohybrid.kernel.recce;

import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.recce.AppEnvProvider;

final class RecceAppInfoProvider implements AppEnvProvider {

    RecceAppInfoProvider(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    final AppInfo appInfo;

    @Override
    public final String getAppVersion() {
        return appInfo.getAppVersion();
    }

    @Override
    public final String getAppName() {
        return appInfo.getAppName();
    }

    @Override
    public final String getCityId() {
        return appInfo.getCityId();
    }

    @Override
    public final String getChannel() {
        // Recce's channel is answered with the AppInfo channel id.
        return appInfo.getChannelId();
    }

    @Override
    public final String getUserId() {
        return appInfo.getUserId();
    }

    @Override
    public final String getDeviceId() {
        return appInfo.getBundleId();
    }

    @Override
    public final String getToken() {
        appInfo.onStart();
        return "";
    }
}
