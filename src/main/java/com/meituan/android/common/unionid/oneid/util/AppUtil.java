package com.meituan.android.common.unionid.oneid.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.meituan.android.common.unionid.oneid.cache.OneIdCache;

import java.util.Calendar;

/**
 * Device and app facts of the one-id SDK.
 */
public final class AppUtil {
    /** Reports a day at most. */
    static final int MAX_REPORTS_PER_DAY = 20;
    private static volatile String brand;
    private static volatile String manufacturer;

    private AppUtil() {
    }

    /** Reads the device facts once, at launch. */
    public static void initDeviceInfo(Application application) {
        brand = Build.BRAND;
        manufacturer = Build.MANUFACTURER;
    }

    public static Context getAppContext(Context context) {
        if (context == null) return null;
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static String getApplicationName(Context context) {
        if (context == null) return "";
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getBrand(Context context) {
        return brand != null ? brand : Build.BRAND;
    }

    public static String getManufacture(Context context) {
        return manufacturer != null ? manufacturer : Build.MANUFACTURER;
    }

    /** The IMEI is not readable by apps on current Android; always "". */
    public static String getIMEI1(Context context) {
        return "";
    }

    /** The app-scoped device id (Android id), or "". */
    public static String getLocalId(Context context) {
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** True when today's report count is used up. */
    public static boolean isExceedReportCount(Context context) {
        return OneIdCache.getInstance(context).getReportCount() >= MAX_REPORTS_PER_DAY;
    }

    /** True when lastTime lies on an earlier day than now (so the daily count starts again). */
    public static boolean checkNaturalDayRefresh(long lastTime) {
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastTime);
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) != last.get(Calendar.YEAR)
                || now.get(Calendar.DAY_OF_YEAR) != last.get(Calendar.DAY_OF_YEAR);
    }
}
