/*
 * Describes the host app and its user to hybrid pages. It exposes identity, version, channel,
 * location, session and device fields as strings, the same data as one JSON object, a debug flag,
 * and lifecycle callbacks.
 */
package com.meituan.android.neohybrid.protocol.app;

import com.google.gson.JsonObject;

public interface AppInfo {
    void getAppId();

    String getPlatform();

    String getAppVersion();

    String getUserId();

    String getChannelId();

    String getAppName();

    String getLatitude();

    String getUnionId();

    String getLongitude();

    String getCityId();

    String getUserToken();

    String getSessionId();

    String getBundleId();

    String getExtraInfo();

    JsonObject getInfoJson();

    String getDeviceId();

    void getNetworkType();

    boolean isDebugMode();

    void onStart();

    void onPause();

    void onStop();

    void onResume();
}
