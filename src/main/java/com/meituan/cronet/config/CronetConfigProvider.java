/*
 * Supplies the per-app inputs that CronetManager.init reads. Only getContext must be implemented;
 * the other methods fall back to defaults: the config channel name, app id -1, an empty UUID,
 * debug off, HTTP DNS channel "1" and city -1.
 */
package com.meituan.cronet.config;

import android.content.Context;

public abstract class CronetConfigProvider {
    private static final String CHANEL_HORN_CONFIG = "met-cronet-config";
    private static final String MT_HTTPDNS_CHANNEL = "1";

    public abstract Context getContext();

    public String getHornType() {
        return CHANEL_HORN_CONFIG;
    }

    public int getAppid() {
        return -1;
    }

    public String getUUID() {
        return "";
    }

    public boolean isDebug() {
        return false;
    }

    public String getHttpDNSChannel() {
        return MT_HTTPDNS_CHANNEL;
    }

    public long getCityId() {
        return -1;
    }
}
