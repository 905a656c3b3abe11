/*
 * Answers the web container's environment queries. Device, city, channel, app id and scheme come
 * from Mark's environment and props; user id and token are looked up from PassportManager on each
 * call; location, fingerprint, IMEI, MAC and extra app info come back empty.
 */
package com.meituan.acatx;

import android.content.Context;

import com.meituan.mark.baseline.Mark;
import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.Collections;
import java.util.Map;

/**
 * KNB Web 容器的环境信息：设备与渠道取自 Mark，登录信息取自 PassportManager。不上报定位、IMEI 与 MAC。
 */
public class CatDeskKNBEnvironment implements KNBWebManager.IEnvironment {

    private final Context context;

    public CatDeskKNBEnvironment(Context context) {
        // Keeps the application context when there is one, so holding it does not tie this
        // environment to an activity's lifetime.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public String getDeviceLevel() {
        return String.valueOf(Mark.environment().deviceLevel());
    }

    @Override
    public String getLat() {
        return "";
    }

    @Override
    public String getLng() {
        return "";
    }

    @Override
    public boolean geolocationEnable() {
        // The flag comes from Mark's props; a null value counts as disabled, since only
        // Boolean.TRUE passes.
        return Boolean.TRUE.equals(Mark.props().knbGeoLocationEnable());
    }

    @Override
    public Map<String, String> getAppInfoExtras() {
        return Collections.emptyMap();
    }

    @Override
    public String getChannel() {
        return Mark.environment().buildChannel();
    }

    @Override
    public String getCityId() {
        return String.valueOf(Mark.environment().cityId());
    }

    @Override
    public String getCityName() {
        return Mark.environment().cityName();
    }

    @Override
    public String getDeviceId() {
        return Mark.environment().deviceId();
    }

    @Override
    public String getFingerprint() {
        return "";
    }

    @Override
    public String getIMEI() {
        return "";
    }

    @Override
    public String getKNBAppId() {
        return Mark.props().appId();
    }

    @Override
    public String getLocateCityId() {
        return String.valueOf(Mark.environment().locationCityId());
    }

    @Override
    public String getLocateCityName() {
        return Mark.environment().locationCityName();
    }

    @Override
    public String getMac() {
        return "";
    }

    @Override
    public String getUUID() {
        return Mark.environment().uuid();
    }

    @Override
    public String getUserId() {
        // User id and token are read at each call, not cached, so the next query sees a login or
        // logout.
        return PassportManager.getInstance().getUserId(context);
    }

    @Override
    public String getUserToken() {
        return PassportManager.getInstance().getToken(context);
    }

    @Override
    public String getWebviewUri() {
        return Mark.props().knbHostScheme();
    }
}
