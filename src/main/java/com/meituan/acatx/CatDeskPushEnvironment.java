/*
 * Supplies the push SDK's notification look and device settings. The title is the app name string,
 * the small and white icons are both the launcher foreground, and the large icon is the launcher
 * logo. Device id and debug flag come from Mark; the notification URL and MAC are empty.
 */
package com.meituan.acatx;

import android.content.Context;

import com.dianping.base.push.pushservice.PushConfig;
import com.meituan.mark.baseline.Mark;

/**
 * 推送 SDK 的配置：通知标题取应用名，图标用应用图标，设备号取自 Mark。不上报 MAC。
 */
public class CatDeskPushEnvironment implements PushConfig {

    private final Context context;

    public CatDeskPushEnvironment(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public String getNotificationUrl() {
        return "";
    }

    @Override
    public String getNotificationTitle() {
        // The title is read from resources on each call through the held context.
        return context.getString(R.string.app_name);
    }

    @Override
    public int getNotificationSmallIcon() {
        return R.drawable.ic_launcher_foreground;
    }

    @Override
    public int getNotificationWhiteIcon() {
        return R.drawable.ic_launcher_foreground;
    }

    @Override
    public int getNotificationIcon() {
        return R.drawable.launcher_logo;
    }

    @Override
    public int getNotificationIconBgColor() {
        // Returns a color resource id, not a resolved color value.
        return R.color.push_notification_icon_bg_color;
    }

    @Override
    public String getMac() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return Mark.environment().deviceId();
    }

    @Override
    public boolean isDebug() {
        return Mark.debug();
    }
}
