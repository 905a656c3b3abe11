/*
 * Answers AppInfo queries from app-wide singletons: the city controller, the UUID generator, the
 * location cache and the user center. Each is read afresh on every call, so results follow the
 * current login and location. Several values are fixed constants or null, and the lifecycle hooks,
 * getAppId and getNetworkType do nothing. getInfoJson gathers most getters into one JsonObject
 * snapshot.
 */
package com.meituan.android.neohybrid.framework.compat;

import android.content.Context;

import com.google.gson.JsonObject;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.paybase.utils.SystemInfoUtils;
import com.meituan.android.privacy.locate.MtLocationCache;
import com.meituan.android.singleton.CityControllerSingleton;
import com.meituan.passport.UserCenter;
import com.meituan.uuid.GetUUID;

public final class AppInfoProvider implements AppInfo {
    /**
     * Used for UUID and user lookups; isDebugMode is the only method that checks it for null.
     */
    final Context context;

    public AppInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public final void getAppId() {
    }

    @Override
    public final String getAppName() {
        return "group";
    }

    @Override
    public final String getAppVersion() {
        return null;
    }

    @Override
    public final String getBundleId() {
        return null;
    }

    @Override
    public final String getCityId() {
        return String.valueOf(CityControllerSingleton.getInstance().getCityId());
    }

    @Override
    public final String getDeviceId() {
        return "000000000000000";
    }

    @Override
    public final String getExtraInfo() {
        return "";
    }

    @Override
    public final String getUnionId() {
        // The union id is this device's UUID, as for the channel id.
        return GetUUID.getInstance().getSyncUUID(this.context, null);
    }

    @Override
    public final String getChannelId() {
        // Makes the same UUID call as getUnionId, so both report the device UUID.
        return GetUUID.getInstance().getSyncUUID(this.context, null);
    }

    @Override
    public final void getNetworkType() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final String getLatitude() {
        // Reads the cached last-known location under this key. With no cached location the result
        // is an empty string; a latitude of 31.2 becomes "31.2".
        MtLocation mtLocation = MtLocationCache.getInstance()
                .getLastKnownLocation("com.meituan.android.launcher:library");
        if (mtLocation != null) {
            return String.valueOf(mtLocation.getLatitude());
        }
        return "";
    }

    @Override
    public final String getLongitude() {
        // Uses the same key and empty-string fallback as getLatitude.
        MtLocation mtLocation = MtLocationCache.getInstance()
                .getLastKnownLocation("com.meituan.android.launcher:library");
        if (mtLocation != null) {
            return String.valueOf(mtLocation.getLongitude());
        }
        return "";
    }

    @Override
    public final String getPlatform() {
        return "android";
    }

    @Override
    public final String getSessionId() {
        return null;
    }

    @Override
    public final String getUserId() {
        UserCenter instance = UserCenter.getInstance(context);
        // A logged-out user gets the id -1, so the result is "-1" rather than an empty string.
        return String.valueOf(instance.isLogin() ? instance.getUser().id : -1L);
    }

    @Override
    public final String getUserToken() {
        UserCenter instance = UserCenter.getInstance(context);
        // Logged out gives an empty token rather than null.
        return instance.isLogin() ? instance.getUser().token : "";
    }

    @Override
    public final boolean isDebugMode() {
        // A null context gives false before SystemInfoUtils is reached.
        return context != null && SystemInfoUtils.isApkDebuggable(context);
    }

    @Override
    public final JsonObject getInfoJson() {
        // The JSON form of this provider's getters.
        JsonObject json = new JsonObject();
        // User token, session id, extra info and the debug flag are not included. app_version and
        // bundle_id are added with the null their getters return.
        json.addProperty("platform", getPlatform());
        json.addProperty("app_name", getAppName());
        json.addProperty("app_version", getAppVersion());
        json.addProperty("bundle_id", getBundleId());
        json.addProperty("channel_id", getChannelId());
        json.addProperty("device_id", getDeviceId());
        json.addProperty("union_id", getUnionId());
        json.addProperty("user_id", getUserId());
        json.addProperty("city_id", getCityId());
        json.addProperty("latitude", getLatitude());
        json.addProperty("longitude", getLongitude());
        return json;
    }
}
