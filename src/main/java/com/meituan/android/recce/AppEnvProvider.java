/*
 * Host-app contract supplying channel, device, token, app, city and user strings.
 */
package com.meituan.android.recce;

public interface AppEnvProvider {

    String getChannel();

    String getDeviceId();

    String getToken();

    String getAppName();

    String getAppVersion();

    String getCityId();

    String getUserId();
}
