/*
 * Collects host-app facts into one object through a builder: setContext reads the package name, OS
 * release, debuggable flag and version from the package manager, and the other setters copy caller
 * values. The builder creates its instance up front and build returns that same instance, so
 * setter calls made after build still change the returned object.
 */
package com.sankuai.waimai.mach.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * What Mach knows of the host app: names, versions, channel and device id.
 */
public final class MachInfo {

    public String appName;
    public String appVersion;
    public int versionCode;
    public String sysVersion;
    /**
     * Starts at "1.0"; unlike the other fields, it is not set by any builder method.
     */
    public String machVersion = "1.0";
    public String businessName;
    public int channel;
    public String deviceId;
    public boolean isDebug;
    public boolean remoteEnabled;
    /**
     * Starts empty, and getExtras returns this same map, so callers add entries to it in place.
     */
    private final Map<String, Object> extras = new HashMap<>();

    public Map<String, Object> getExtras() {
        return extras;
    }

    public static final class Builder {
        private final MachInfo info = new MachInfo();

        /** Reads the app's name, version and debug flag from its package. */
        public Builder setContext(Context context) {
            // appName gets the package name, not the app's visible label.
            info.appName = context.getPackageName();
            info.sysVersion = Build.VERSION.RELEASE;
            // isDebug is true only when the FLAG_DEBUGGABLE bit is set in the application flags.
            info.isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // If the package lookup throws, the exception is swallowed, so appVersion stays null
            // and versionCode stays 0.
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.appVersion = pi.versionName;
                info.versionCode = pi.versionCode;
            } catch (Exception ignored) {
            }
            return this;
        }

        public Builder setBusinessName(String businessName) {
            info.businessName = businessName;
            return this;
        }

        public Builder setChannel(int channel) {
            info.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            info.deviceId = deviceId;
            return this;
        }

        public MachInfo build() {
            return info;
        }
    }
}
