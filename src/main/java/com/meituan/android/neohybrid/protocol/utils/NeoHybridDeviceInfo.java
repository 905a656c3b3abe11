/*
 * Reads device and app facts from the app's shared Mark environment, the context singleton and the
 * OS, and returns them as text. The getters that read the environment turn a missing value into ""
 * so callers can put results straight into request parameters. getContext feeds getAppVersion and
 * hasTouchId, which return "" or "0" when no context is available. The collection helpers treat
 * null the same as empty.
 */
package com.meituan.android.neohybrid.protocol.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.meituan.android.pay.common.promotion.bean.PromotionNoBalance;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.interfaces.Environment;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Device and app facts the hybrid containers and the pay pages send with their requests (read from
 * the app's shared environment), and a few small collection and amount helpers they share.
 */
public final class NeoHybridDeviceInfo {

    private NeoHybridDeviceInfo() {
    }

    public static Context getContext() {
        return ContextSingleton.getInstance();
    }

    private static Environment environment() {
        return Mark.environment();
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads this package's own versionName; a missing context, a null versionName or a failed
     * lookup all give "".
     */
    public static String getAppVersion() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A user id of "0" is treated as logged out, so "0" and null both give "", while "12345" is
     * returned as is.
     */
    public static String getUserId() {
        String userId = environment().userId();
        return userId == null || "0".equals(userId) ? "" : userId;
    }

    public static String getUuid() {
        return nonNull(environment().uuid());
    }

    public static String getDeviceId() {
        return nonNull(environment().deviceId());
    }

    public static String getChannel() {
        return nonNull(environment().buildChannel());
    }

    public static String getCity() {
        return nonNull(environment().cityName());
    }

    public static String getCityId() {
        // A numeric city id such as 10 becomes "10"; null becomes "" rather than "null".
        Long cityId = environment().cityId();
        return cityId == null ? "" : String.valueOf(cityId);
    }

    /** The location city id as text ("" when not located). */
    public static String getLocation() {
        Long cityId = environment().locationCityId();
        return cityId == null ? "" : String.valueOf(cityId);
    }

    /** "1" when the device has enrolled fingerprints, else "0". */
    public static String hasTouchId() {
        Context context = getContext();
        // FingerprintManager only exists from API 23 (M), so older devices answer "0" without
        // touching the service.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "0";
        }
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            // Both are required: hardware must be detected and at least one fingerprint enrolled;
            // any exception, such as a missing permission, also yields "0".
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints() ? "1" : "0";
        } catch (Exception e) {
            return "0";
        }
    }

    /** The reduce of a balance-combine discount, 0 when absent. */
    public static float getDiscountAmount(PromotionNoBalance discount) {
        // Returns 0f for a null discount so callers can add the result without a null check.
        return discount == null ? 0f : discount.getNoBalanceReduce();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Same check as isEmpty(Map).
     */
    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static String[] toArray(List<String> list) {
        // A null list gives an empty array rather than null.
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
