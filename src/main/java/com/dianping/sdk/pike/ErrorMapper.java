package com.dianping.sdk.pike;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.dianping.networklog.Logan;

import java.security.MessageDigest;

/**
 * Pike's log and error text helpers, plus the hashing and installed-app checks its callers share.
 */
public final class ErrorMapper {
    private static final int LOGAN_TYPE = 35;

    private ErrorMapper() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        Logan.w(tag + ": " + message, LOGAN_TYPE);
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
        Logan.w(tag + ": " + message + " " + toErrorString(t), LOGAN_TYPE);
    }

    /** The throwable's class and message, "" for null. */
    public static String toErrorString(Throwable t) {
        return t == null ? "" : t.getClass().getName() + ": " + t.getMessage();
    }

    /** The MD5 of the bytes as 32 lowercase hex digits, or "" when MD5 is unavailable. */
    public static String hash(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The bytes as URL-safe Base64 on one line. */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static boolean isDcepInstalled(Context context) {
        return isInstalled(context, "cn.gov.pbc.dcep");
    }

    public static boolean isAlipayHkInstalled(Context context) {
        return isInstalled(context, "hk.alipay.wallet");
    }

    /** The number of installed packages this app can see; 0 without a context. */
    public static int getInstalledAppCount(Context context) {
        return context == null ? 0 : context.getPackageManager().getInstalledPackages(0).size();
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
