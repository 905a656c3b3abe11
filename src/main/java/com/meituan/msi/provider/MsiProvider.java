package com.meituan.msi.provider;

/**
 * The app's identity as MSI reports it: app id and code, channel, user, device id, debug mode.
 */
public interface MsiProvider {
    boolean isDebugMode();

    String getChannel();

    String getAppID();

    String getAppCode();

    String getUserId();

    String getUUID();
}
