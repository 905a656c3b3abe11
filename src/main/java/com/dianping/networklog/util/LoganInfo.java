/*
 * Supplies app and device identity for the logger, keeping values in static fields after lookup.
 * The version name comes from the package manager. The device id comes from a file under the
 * logger's path, and a new UUID is written there when that file is empty. The Android id falls
 * back to a fixed string and sets a flag that isFallbackDeviceId reports.
 */
package com.dianping.networklog.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.Logan;
import com.meituan.android.privacy.interfaces.Privacy;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LoganInfo {

    private static volatile String versionNameCache;
    @VisibleForTesting
    public static volatile String deviceIdCache;
    @VisibleForTesting
    public static volatile boolean fallbackDeviceIdUsed;

    /**
     * Joins every digit of the first dotted number in the version name, so "10.5.200-beta" becomes
     * 105200. No match, a parse overflow or any other exception yields "0".
     */
    public static String getAppVersionMajor(Context context) {
        int version = 0;
        try {
            String versionName = getVersionName(context);
            Matcher m = Pattern.compile("(\\d+\\.?)+").matcher(versionName);
            if (m.find()) {
                versionName = m.group();
                versionName = versionName.replace(".", "");
                version = Integer.parseInt(versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(version);
    }

    /**
     * Retries the package lookup while the cache is empty, and turns a null version name into ""
     * so callers never get null.
     */
    @VisibleForTesting
    public static synchronized String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionNameCache)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionNameCache = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (versionNameCache == null) {
            versionNameCache = "";
        }

        return versionNameCache;
    }

    public static boolean isDebugAppId() {
        return Logan.getAppId() == 10;
    }

    public static boolean isFallbackDeviceId() {
        return fallbackDeviceIdUsed;
    }

    /**
     * A newly generated UUID is written to the file and cached, while an id already in the file is
     * returned as read.
     */
    public static String getDeviceId() {
        if (deviceIdCache != null) {
            return deviceIdCache;
        }

        String deviceId = ThreadPoolConfig.readText(getDeviceIdFile());
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            ThreadPoolConfig.writeText(getDeviceIdFile(), deviceId);
            deviceIdCache = deviceId;
        }

        return deviceId;
    }

    /**
     * Returns null when the logger path is unset; otherwise it returns the file ".lii" inside that
     * path.
     */
    @VisibleForTesting
    public static File getDeviceIdFile() {
        if (TextUtils.isEmpty(Logan.getPath())) {
            return null;
        }

        File file = new File(Logan.getPath());
        file = new File(file, ".lii");

        return file;
    }

    /**
     * Falls back when the privacy layer throws or returns an empty id. It then returns a fixed
     * built-in string and sets fallbackDeviceIdUsed, which this class never clears.
     */
    public static String getAndroidIdOrFallback(Context context) {
        String androidId = "";
        try {
            androidId = Privacy.createTelephonyManager(context, "logan").getAndroidId();
        } catch (Exception ignore) {
        }

        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        } else {
            fallbackDeviceIdUsed = true;
            return new String(new char[]{'C', 'G', 'U', '1', 'E', 'D', 'E', '1', 'P', 'q', 'R', 'c', 'f', 'f', 'k', 'p'});
        }
    }
}
