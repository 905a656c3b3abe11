package com.dianping.base.push.pushservice;

/**
 * What the app gives the push service: the notification look and the device's identity.
 */
public interface PushConfig {

    String getNotificationUrl();

    String getNotificationTitle();

    int getNotificationSmallIcon();

    int getNotificationWhiteIcon();

    int getNotificationIcon();

    int getNotificationIconBgColor();

    String getMac();

    String getDeviceId();

    boolean isDebug();
}
