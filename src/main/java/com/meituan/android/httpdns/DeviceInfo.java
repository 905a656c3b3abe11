package com.meituan.android.httpdns;

/**
 * What the HTTP DNS server is told about the client.
 */
public final class DeviceInfo {
    public final String os;
    public final String osVersion;
    public final String packageName;

    public DeviceInfo(String os, String osVersion, String packageName) {
        this.os = os;
        this.osVersion = osVersion;
        this.packageName = packageName;
    }
}
