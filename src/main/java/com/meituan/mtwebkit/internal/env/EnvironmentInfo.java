/*
 * Holds an unchanging snapshot of user, device id, city, channel and app id. It is built only
 * inside its package and read through getters.
 */
package com.meituan.mtwebkit.internal.env;

/** The app's user, device and city, sent with the web core's version query and download. */
public final class EnvironmentInfo {
    /**
     * EnvironmentManager writes "" here when the account holds no positive user id.
     */
    private final String userId;
    private final String uuid;
    private final int cityId;
    /**
     * EnvironmentManager always passes "" for this field and 0 for appId.
     */
    private final String channel;
    private final int appId;

    EnvironmentInfo(String userId, String uuid, int cityId, String channel, int appId) {
        this.userId = userId;
        this.uuid = uuid;
        this.cityId = cityId;
        this.channel = channel;
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUUID() {
        return uuid;
    }

    public int getCityId() {
        return cityId;
    }

    public String getChannel() {
        return channel;
    }

    public int getAppID() {
        return appId;
    }
}
