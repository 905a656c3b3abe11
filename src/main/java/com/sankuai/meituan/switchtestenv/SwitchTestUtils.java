/*
 * Holds unrelated static helpers with no shared state: device and feature checks, lifecycle
 * dispatch with cross-process forwarding, a RequestCallback type-argument lookup, API host
 * rewriting, spherical distance and bearing, a flat offset projection and its inverse, small list
 * statistics, and battery and keyguard queries. toLocalXY and fromLocalXY derive the same scale
 * factors from the origin latitude, so each undoes the other.
 */
package com.sankuai.meituan.switchtestenv;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.android.meituan.multiprocess.exception.IPCException;
import com.meituan.android.msi_video.VideoFeatureSwitch;
import com.meituan.android.paykeqing.request.RequestCallback;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycle;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleIPCEvent;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleManager;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleParams;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleParcel;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.common.utils.ProcessUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.StringTokenizer;

public final class SwitchTestUtils {

    /**
     * Case-insensitive substring match on Build.DEVICE, so the mixed-case "ABR-Al00" in
     * isSpecialDevice still matches; null or empty input returns false rather than matching every
     * device.
     */
    public static boolean isDevice(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Build.DEVICE.toLowerCase().contains(str.toLowerCase());
    }
    public static synchronized String identity(String str) {
        return str;
    }
    private static final String EXEMPT_GAME_PUBLIC = "MRNGameVideo";
    private static final String EXEMPT_SLIDE_PUBLIC = "c_meishi_m02ngglu";

    /**
     * A null str fails both equals checks, so it returns false whatever the switch says.
     */
    public static boolean isExemptVideo(String str) {
        boolean exemptGame = EXEMPT_GAME_PUBLIC.equals(str) || EXEMPT_SLIDE_PUBLIC.equals(str);
        return exemptGame && VideoFeatureSwitch.isEnabled();
    }

    public static boolean isSpecialDevice() {
        return isDevice("ABR-Al00") || isDevice("JAD-AL50") || isDevice("TET-AN00") || isDevice("JAD-AL00");
    }

    /**
     * Dispatches locally first, then may forward the same params object over IPC to "msc_" plus
     * the package name. Only IPCException is caught and logged; anything else, such as a null
     * context when forwarding, reaches the caller.
     */
    public static void reportAppLifecycle(String str, String str2, String str3, MSCAppLifecycle mSCAppLifecycle, String str4, Context context) {
        try {
            MSCAppLifecycleParams mSCAppLifecycleParams = new MSCAppLifecycleParams(str);
            MSCAppLifecycleManager.getInstance().dispatch(str4, mSCAppLifecycle, mSCAppLifecycleParams);
            // Only the mini-app process forwards the lifecycle event to the main process
            if (ProcessUtils.getCurrentProcessName().contains("mscMiniApp0")) {
                new MSCAppLifecycleIPCEvent().send("msc_" + context.getPackageName(), new MSCAppLifecycleParcel(mSCAppLifecycle, str4, mSCAppLifecycleParams));
            }
        } catch (IPCException e) {
            e.printStackTrace();
            MSCLogger.error("MSCAppLifecycleIPCUtils", e);
        }
    }

    /**
     * Checks only interfaces declared directly by obj's runtime class, not by its superclasses; an
     * anonymous new RequestCallback<String>() {} yields String.class, while a raw or inherited
     * RequestCallback yields null.
     */
    public static Type getInterfaceTypeArgument(Object obj) {
        Type[] genericInterfaces = obj.getClass().getGenericInterfaces();
        if (genericInterfaces.length <= 0) {
            return null;
        }
        for (Type type : genericInterfaces) {
            if ((type instanceof ParameterizedType) && ((ParameterizedType) type).getRawType() == RequestCallback.class) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                if (parameterizedType.getActualTypeArguments().length != 0) {
                    return parameterizedType.getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    /**
     * Maps known API hosts to a path prefix on the unified gateway host.
     */
    public static String rewriteLegacyApiUrl(String str) {
        String str2;
        String str3 = "";
        String substring2;
        try {
            // Splits scheme, host and the rest after the host's slash. Without "://" or that slash
            // a substring call throws, the fallback host "?" matches no token and the input comes
            // back unchanged; a null input is caught the same way and null is returned.
            int indexOf = str.indexOf("://");
            int indexOf2 = str.indexOf(47, indexOf + 3);
            str2 = str.substring(0, indexOf);
            substring2 = str.substring(indexOf + 3, indexOf2);
            str3 = str.substring(indexOf2 + 1);
        } catch (Exception unused) {
            str2 = "http";
            substring2 = "?";
        }
        // The ">" makes a token match only on the whole host, so a host with a port or a longer
        // name passes through unchanged.
        String str4 = substring2 + ">";
        StringTokenizer stringTokenizer = new StringTokenizer("m.api.reviews.example>mapi|app.t.reviews.example>tuan|l.api.reviews.example>locate|waimai.api.reviews.example>waimai|mc.api.reviews.example>mc|rs.api.reviews.example>rs|hui.api.reviews.example>hui|menu.api.reviews.example>menu|beauty.api.reviews.example>beauty|app.movie.reviews.example>movie|api.p.reviews.example>pay", "|");
        while (true) {
            if (!stringTokenizer.hasMoreTokens()) {
                break;
            }
            String nextToken = stringTokenizer.nextToken();
            if (nextToken.startsWith(str4)) {
                StringBuilder sb = new StringBuilder();
                sb.append(str2);
                sb.append("://mapi.reviews.example/");
                sb.append(nextToken.substring(str4.length()));
                sb.append("/");
                sb.append(str3);
                str = sb.toString();
                break;
            }
        }
        return str;
    }

    public static double toRadians(double d) {
        return (d * 3.141592653589793d) / 180.0d;
    }

    /**
     * d2 and d4 have their cosines taken, so they act as the latitudes and d, d3 as the
     * longitudes, all in degrees; asin of the root is half the central angle, which is doubled and
     * scaled by 6371 * 1000.
     */
    public static double haversineDistance(double d, double d2, double d3, double d4) {
        double radians = Math.toRadians(d);
        double radians2 = Math.toRadians(d2);
        double radians3 = Math.toRadians(d3);
        double radians4 = Math.toRadians(d4);
        return Math.asin(Math.sqrt(Math.pow(Math.sin((radians4 - radians2) / 2.0d), 2.0d) + ((Math.cos(radians2) * Math.cos(radians4)) * Math.pow(Math.sin((radians3 - radians) / 2.0d), 2.0d)))) * 2.0d * 6371.0d * 1000.0d;
    }

    /**
     * Returns 0 for null or empty; a null element throws NullPointerException and a non-Double one
     * ClassCastException.
     */
    public static double average(List list) {
        double d = 0.0d;
        if (list == null || list.size() == 0) {
            return 0.0d;
        }
        int i = 0;
        for (Double d2 : (List<Double>) list) {
            d += d2.doubleValue();
            i++;
        }
        return d / i;
    }

    /**
     * Divides by n around the caller's mean d: [1, 3] with d = 2 gives (1 + 1) / 2 = 1. An empty
     * list returns -1 and a null list throws.
     */
    public static double variance(List list, double d) {
        if (list.size() == 0) {
            return -1.0d;
        }
        double d2 = 0.0d;
        for (int i = 0; i < list.size(); i++) {
            d2 += (((Double) list.get(i)).doubleValue() - d) * (((Double) list.get(i)).doubleValue() - d);
        }
        return d2 / list.size();
    }

    public static Pair toLocalXY(double d, double d2, double d3, double d4) {
        double radians = toRadians(d3);
        double sin = Math.sin(radians);
        // (d, d2) is the point and (d3, d4) the origin. degrees and degrees2 are atan(1 / r) in
        // degrees for two lengths r derived from the origin latitude, the second divided by its
        // cosine, so dividing a degree difference by them yields a distance along that axis.
        double d7 = 1.0d - ((sin * sin) * 0.0066943799901413165d);
        double sqrt = 6.378137E6d / Math.sqrt(d7);
        double degrees = toDegrees(Math.atan(1.0d / ((0.9933056200098587d * sqrt) / d7)));
        double degrees2 = toDegrees(Math.atan(1.0d / sqrt / Math.cos(radians)));
        double d9 = (d - d3) / degrees;
        double d10 = (d2 - d4) / degrees2;
        // With a zero angle cos is 1 and sin is 0, so the pair is simply (d9, d10).
        return new Pair<>(Double.valueOf((Math.cos(0.0d) * d9) + (Math.sin(0.0d) * d10)), Double.valueOf(((-Math.sin(0.0d)) * d9) + (Math.cos(0.0d) * d10)));
    }

    public static boolean isKeyguardLocked(Context context) {
        // Any exception, such as a null service or a failed cast, is passed to b_2.l and the
        // method returns false, so a failure reads as unlocked.
        try {
            return ((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b_2.l(e);
            return false;
        }
    }

    public static double toDegrees(double d) {
        return d * 180.0d / 3.141592653589793d;
    }

    /**
     * Initial bearing in degrees [0, 360); the coordinates are taken as radians.
     */
    public static double bearing(double d, double d2, double d3, double d4) {
        double d5 = d4 - d2;
        // d and d3 are the latitudes and d5 the longitude difference: from (0, 0) to (0, π/2)
        // atan2(1, 0) gives 90, and the mirrored target at -π/2 gives -90, shifted to 270.
        double degrees = Math.toDegrees(Math.atan2(Math.sin(d5) * Math.cos(d3), (Math.cos(d) * Math.sin(d3)) - ((Math.sin(d) * Math.cos(d3)) * Math.cos(d5))));
        return degrees < 0.0d ? degrees + 360.0d : degrees;
    }

    /**
     * Plain max minus min with no wraparound: [10, 350] gives 340, where maxAngleStep gives 20. An
     * empty list returns 360.
     */
    public static double range(List list) {
        if (list.size() == 0) {
            return 360.0d;
        }
        double d = 0.0d;
        double d2 = 360.0d;
        for (Double d3 : (List<Double>) list) {
            double doubleValue = d3.doubleValue();
            if (doubleValue > d) {
                d = doubleValue;
            }
            if (doubleValue < d2) {
                d2 = doubleValue;
            }
        }
        return d - d2;
    }

    public static Pair fromLocalXY(double d, double d2, double d3, double d4) {
        // The zero-angle rotation leaves (d, d2) unchanged, and multiplying by the same factors
        // toLocalXY divides by returns the original point up to rounding.
        double d5 = (Math.cos(0.0d) * d) - (Math.sin(0.0d) * d2);
        double d6 = (Math.sin(0.0d) * d) + (Math.cos(0.0d) * d2);
        double radians = toRadians(d3);
        double sin = Math.sin(radians);
        double d7 = 1.0d - ((sin * sin) * 0.0066943799901413165d);
        double sqrt = 6.378137E6d / Math.sqrt(d7);
        double degrees = toDegrees(Math.atan(1.0d / ((0.9933056200098587d * sqrt) / d7)));
        double degrees2 = toDegrees(Math.atan(1.0d / sqrt / Math.cos(radians)));
        Double d8 = d3 + (d5 * degrees);
        Double d9 = d4 + (d6 * degrees2);
        return new Pair<>(d8, d9);
    }

    public static boolean isCharging(Context context) {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Intent intent = null;
        try {
            // A null receiver returns the sticky BATTERY_CHANGED Intent without keeping a
            // registration; a throw or no sticky Intent gives false.
            Intent registerReceiver = context.registerReceiver(null, intentFilter);
            intent = registerReceiver;
        } catch (Exception unused) {
        }
        if (intent == null) {
            return false;
        }
        int intExtra = intent.getIntExtra("status", -1);
        // 2 and 5 are BatteryManager.BATTERY_STATUS_CHARGING and BATTERY_STATUS_FULL, so a full
        // battery counts as charging; a missing extra gives -1 and false.
        return intExtra == 2 || intExtra == 5;
    }

    public static double normalizeRadians(double d) {
        // Java's % keeps the dividend's sign, so the result ends in (0, 2π]: -π/2 becomes 3π/2,
        // and 0 or 4π becomes 2π, not 0.
        double d2 = d % 6.283185307179586d;
        if (d2 > 6.283185307179586d) {
            d2 -= 6.283185307179586d;
        }
        return d2 <= 0.0d ? d2 + 6.283185307179586d : d2;
    }

    public static double decayWeight(double d, double d2) {
        // Reduces to d2^(1 - d / 15): with d2 = 4, d = 0 gives 4, d = 15 gives 1 and d = 30 gives
        // 0.25. d2 = 1 makes log zero and the result NaN.
        double log = Math.log(d2 / 1.0d) / 15.0d;
        return Math.exp((-log) * (d + (-Math.log(d2) / log)));
    }

    public static double maxAngleStep(List list) {
        if (list.size() < 2) {
            return 180.0d;
        }
        double d = 0.0d;
        for (int i = 1; i < list.size(); i++) {
            // Each neighbour step is folded to the short way round 360: [350, 10] gives 340,
            // folded to 20. Fewer than two values return 180.
            double abs = Math.abs(((Double) list.get(i)).doubleValue() - ((Double) list.get(i - 1)).doubleValue());
            if (abs > 180.0d) {
                abs = 360.0d - abs;
            }
            if (abs > d) {
                d = abs;
            }
        }
        return d;
    }

    public static double sigmoid(double d) {
        // Each branch exponentiates only a non-positive number, so exp stays in (0, 1] and never
        // overflows.
        if (d < 0.0d) {
            double exp = Math.exp(d);
            return exp / (1.0d + exp);
        }
        return 1.0d / (Math.exp(-d) + 1.0d);
    }
}
