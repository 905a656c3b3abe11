/*
 * Gathers unrelated static helpers for network logging. They report metrics to the net-limiter
 * logger and the risk monitor, DES-encrypt a string into Base64, look up an offline resource
 * across three stores, and read WiFi info through the privacy layer. They also sample, link a
 * self-render UI tree recursively, look up region info, copy gears timings from a Bundle, decode
 * Base64 by hand and check host and URL strings. No method keeps state in this class; each works
 * from its arguments and the static services it calls.
 */
package com.dianping.networklog.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.facebook.newarch.react.fabric.selfrender.ui.SRBaseUI;
import com.google.gson.JsonObject;
import com.meituan.android.common.locate.platform.logs.LocateLog;
import com.meituan.android.mss.utils.UrlUtils;
import com.meituan.android.payrouter.remake.base.NoUniquely;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.recce.offline.OfflineBundleStore;
import com.meituan.android.recce.offline.OfflinePackage;
import com.meituan.android.recce.offline.OfflinePackageManager;
import com.meituan.android.recce.offline.OfflineResource;
import com.meituan.android.recce.offline.OfflineResourceChecker;
import com.meituan.android.recce.offline.OfflineResourceLoader;
import com.meituan.android.risk.mtretrofit.monitor.report.MonitorReporter;
import com.meituan.android.singleton.AppContextProvider;
import com.sankuai.netlimiter.NetLimiterConfig;
import com.sankuai.netlimiter.logger.NetLimiterLogger;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class CommonUtils {

    public CommonUtils() {
    }

    /**
     * Records one hit of the "NetLimitCount" metric with value 1, tagging the business name as
     * "biz" and the second argument as "url".
     */
    public static void reportNetLimitCount(String businessName, String throwableList) {
        Map<String, String> dimensions = new HashMap();
        dimensions.put("biz", businessName);
        dimensions.put("url", throwableList);
        NetLimiterLogger.logMetric(AppContextProvider.getContext(), "NetLimitCount", 1.0F, dimensions);
    }

    /**
     * Reports the second-limit metric only when the map holds a non-null value for the business
     * name, then removes that entry so a repeated call with the same name reports nothing. A null
     * map makes the call a no-op.
     */
    public static void checkAndRemoveSecondLimit(String businessName, String serializedThrowables, Map secondLimitMap) {
        if (secondLimitMap != null) {
            boolean ret = false;
            if (secondLimitMap.get(businessName) != null) {
                ret = true;
            }

            int limitMode = NetLimiterConfig.limitMode;
            if (ret) {
                reportSecondLimitRate(businessName, serializedThrowables);
                secondLimitMap.remove(businessName);
            }

        }
    }

    /**
     * Both the DES key and the CBC IV come from the first eight bytes of value (DESKeySpec reads
     * only those and needs at least eight), and key's UTF-8 bytes are the plaintext. Mode 1 is
     * Cipher.ENCRYPT_MODE and flag 0 is Base64.DEFAULT, so the output may contain line breaks.
     */
    public static String encryptDes(String key, String value) {
        SecretKey secretKey = null;
        DESKeySpec dks = null;

        try {
            dks = new DESKeySpec(value.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            secretKey = keyFactory.generateSecret(dks);
        } catch (Throwable e) {
            com.hihonor.push.sdk.j.w(e);
        }

        // If building the key failed, dks is still null and the inner block throws when reading
        // its key. That failure is logged and cryotByte stays null, and any exception from
        // encoding it is caught below and becomes an empty string.
        try {
            byte[] keyBytes = key.getBytes("UTF8");
            byte[] cryotByte = null;

            try {
                IvParameterSpec iv = new IvParameterSpec(dks.getKey());
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(1, secretKey, iv);
                cryotByte = cipher.doFinal(keyBytes);
            } catch (Throwable e) {
                com.hihonor.push.sdk.j.w(e);
                e.printStackTrace();
            }

            return Base64.encodeToString(cryotByte, 0);
        } catch (Throwable e) {
            com.hihonor.push.sdk.j.w(e);
            return "";
        }
    }

    /**
     * Checks three sources in fixed order and returns the first hit: the loader when the checker
     * approves, then the bundle store, then the package manager. The package is returned only if
     * its version equals the requested one, and TextUtils.equals treats two nulls as equal;
     * otherwise the result is null.
     */
    public static OfflineResource findOfflineResource(Context context, String bundleid, String version) {
        if (OfflineResourceChecker.isAvailable(context, bundleid, version)) {
            return OfflineResourceLoader.load(context, bundleid, version);
        } else if (OfflineBundleStore.contains(context, bundleid, version)) {
            return OfflineBundleStore.load(context, bundleid, version);
        } else {
            OfflinePackage packages = OfflinePackageManager.getPackage(context, bundleid, version);
            return packages != null && TextUtils.equals(packages.getVersion(context), version) ? packages : null;
        }
    }

    /**
     * Any throwable while creating the manager or reading the connection is swallowed and yields
     * null, so callers must null-check.
     */
    public static WifiInfo getWifiInfo(String tag, Context context) {
        WifiInfo wifiInfo = null;

        try {
            wifiInfo = Privacy.createWifiManager(context, tag).getConnectionInfo();
        } catch (Throwable e) {
        }

        return wifiInfo;
    }

    /**
     * nextInt(100) + 1 ranges over 1..100 and equals 100 only when nextInt returns 99, so about 1
     * call in 100 returns true. A fresh Random is built on each call.
     */
    public static boolean isSampled() {
        Random random = new Random();
        return random.nextInt(100) + 1 == 100;
    }

    /**
     * Same dimensions as reportNetLimitCount, but records "NetLimiterSecondLimitRate" with value
     * 0; the first argument is sent as "biz" and the second as "url".
     */
    public static void reportSecondLimitRate(String throwableList, String executeTime) {
        Map<String, String> dimensions = new HashMap();
        dimensions.put("biz", throwableList);
        dimensions.put("url", executeTime);
        NetLimiterLogger.logMetric(AppContextProvider.getContext(), "NetLimiterSecondLimitRate", 0.0F, dimensions);
    }

    /**
     * Skips reporting for a null or empty name. srcValue is narrowed to int by a plain cast, so
     * values outside the int range wrap, and an empty tag object is sent.
     */
    public static void reportRiskMonitor(String name, int value, long srcValue, int count) {
        if (!TextUtils.isEmpty(name)) {
            MonitorReporter.report(name, value, (int) srcValue, new JsonObject(), count);
        }
    }

    /**
     * The url tag is added only for a non-empty address, and the report passes 0 and 100 as its
     * third and fifth arguments.
     */
    public static void reportMonitorWithUrl(String name, int messageId, String messageQueueAddr) {
        if (!TextUtils.isEmpty(name)) {
            JsonObject tags = new JsonObject();
            if (!TextUtils.isEmpty(messageQueueAddr)) {
                tags.addProperty("url", messageQueueAddr);
            }

            MonitorReporter.report(name, messageId, 0, tags, 100);
        }
    }

    /**
     * Walks the tree depth-first, giving each node its depth, resetting its canvas count to -1 and
     * linking each child to its siblings. For a root at index 0 with three children, all three get
     * index 1. Child 0 gets previous null and next child 1, and child 2 gets previous child 1 and
     * next null. Recursion depth equals tree depth.
     */
    public static void setUIHierarchy(SRBaseUI ui, int hierarchyIndex) {
        ui.setHierarchyIndex(hierarchyIndex);
        ui.setCanvasCount(-1);
        int childrenCount = ui.getChildCount();

        for (int i = 0; i < childrenCount; ++i) {
            final com.facebook.newarch.react.fabric.selfrender.ui.SRBaseUI child = ui.getChildAt(i);
            child.setPreviousUI(i > 0 ? ui.getChildAt(i - 1) : null);
            child.setNextUI(i < childrenCount - 1 ? ui.getChildAt(i + 1) : null);
            setUIHierarchy(child, hierarchyIndex + 1);
        }

    }

    public static boolean isHttpUrl(String url) {
        if (UrlUtils.isEmpty(url)) {
            return false;
        } else {
            String lowercaseUrl = url.toLowerCase();
            return lowercaseUrl.startsWith("http://") || lowercaseUrl.startsWith("https://");
        }
    }

    /**
     * A null provider or an exception while fetching it yields an empty string. getRegionInfo runs
     * outside the try, so anything it throws reaches the caller.
     */
    public static String getAesRegionInfo() {
        com.meituan.android.regioninfo.serviceinterface.RegionInfoProvider provider;
        try {
            provider = com.huawei.secure.android.common.encrypt.aes.a_2.j();
            if (provider == null) {
                return "";
            }
        } catch (Exception e) {
            e.getMessage();
            return "";
        }
        return provider.getRegionInfo();
    }

    /**
     * A null bundle gives an empty map. Each timing key falls back to "-1" when absent, which also
     * keeps nulls out of the ConcurrentHashMap, which rejects them. The cold-start flag is copied
     * only when its key is present. An exception is logged and whatever was copied before it is
     * returned.
     */
    public static Map getGearsTimeMap(Bundle bundle) {
        Map logMap = new ConcurrentHashMap();
        if (bundle != null) {
            try {
                if (bundle.containsKey("is_gears_cold_start")) {
                    logMap.put("is_gears_cold_start", bundle.getString("is_gears_cold_start"));
                }

                logMap.put("gears_first_loc_total_time", bundle.getString("gears_first_loc_total_time", "-1"));
                logMap.put("gears_module_boot_time", bundle.getString("gears_module_boot_time", "-1"));
                logMap.put("gears_wait_wifi_time", bundle.getString("gears_wait_wifi_time", "-1"));
                logMap.put("gears_calculate_wifi_time", bundle.getString("gears_calculate_wifi_time", "-1"));
                logMap.put("gears_check_db_time", bundle.getString("gears_check_db_time", "-1"));
                logMap.put("gears_assemble_param_time", bundle.getString("gears_assemble_param_time", "-1"));
                logMap.put("gears_data_req_time", bundle.getString("gears_data_req_time", "-1"));
                logMap.put("gears_data_parse_time", bundle.getString("gears_data_parse_time", "-1"));
            } catch (Exception e) {
                LocateLog.log("GearsTimeConstant getLogMap Exception:" + Log.getStackTraceString(e));
            }
        }

        return logMap;
    }

    /**
     * Decodes standard or URL-safe Base64, skipping whitespace; returns null on invalid input.
     */
    public static byte[] base64Decode(String base64) {
        // Trims trailing padding and whitespace so they are neither decoded nor counted in the
        // size estimate; an '=' anywhere else makes the input invalid.
        int lastPos;
        for (lastPos = base64.length(); lastPos > 0; --lastPos) {
            char c = base64.charAt(lastPos - 1);
            if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                break;
            }
        }

        // Each character carries 6 bits, so lastPos characters hold at most 6*lastPos/8 bytes;
        // "TWE=" trims to 3 characters and gets a 2-byte buffer. Inner whitespace is counted too,
        // so the buffer can be too large and is shrunk at the end.
        int length = (int) (6L * (long) lastPos / 8L);
        byte[] buf = new byte[length];
        int bitPos = 0;
        int code = 0;
        int d = 0;

        int i;
        for (i = 0; i < lastPos; ++i) {
            char c = base64.charAt(i);
            byte b;
            // Maps the alphabet to 6-bit values: 'A'..'Z' to 0..25, and 'a'..'z' to 26..51 ('a' is
            // 97, minus 71). '0'..'9' map to 52..61 ('0' is 48, plus 4), '+' or '-' to 62, and '/'
            // or '_' to 63.
            if (c >= 'A' && c <= 'Z') {
                b = (byte) (c - 65);
            } else if (c >= 'a' && c <= 'z') {
                b = (byte) (c - 71);
            } else if (c >= '0' && c <= '9') {
                b = (byte) (c + 4);
            } else if (c != '+' && c != '-') {
                if (c != '/' && c != '_') {
                    if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                        continue;
                    }

                    return null;
                }

                b = 63;
            } else {
                b = 62;
            }

            // Shifts the new 6 bits into code; after every fourth character its low 24 bits are
            // written out as three bytes. Older bits fall off the top of the int, and the byte
            // casts keep only the part needed.
            code = code << 6 | b;
            ++d;
            if (d % 4 == 0) {
                buf[bitPos++] = (byte) (code >> 16);
                buf[bitPos++] = (byte) (code >> 8);
                buf[bitPos++] = (byte) code;
            }
        }

        // One leftover character holds only 6 bits, too few for a byte, so the input is rejected.
        // Two leftovers hold 12 bits and give one byte; three hold 18, which are shifted to 24 to
        // give two. For "TWE", code is 19<<12 | 22<<6 | 4 = 79236, which shifts to 5071104. That
        // gives bytes 77 and 97, "Ma".
        i = d % 4;
        if (i == 1) {
            return null;
        } else if (i == 2) {
            buf[bitPos++] = (byte) (code << 12 >> 16);
        } else if (i == 3) {
            code <<= 6;
            buf[bitPos++] = (byte) (code >> 16);
            buf[bitPos++] = (byte) (code >> 8);
        }

        // Copies into an exact-size array when inner whitespace or a short tail left unused slots.
        if (bitPos != length) {
            byte[] b2 = new byte[bitPos];
            System.arraycopy(buf, 0, b2, 0, bitPos);
            buf = b2;
        }

        return buf;
    }

    /**
     * Same behaviour as getAesRegionInfo, including the uncaught getRegionInfo call.
     */
    public static String getAesRegionInfoCopy() {
        com.meituan.android.regioninfo.serviceinterface.RegionInfoProvider provider;
        try {
            provider = com.huawei.secure.android.common.encrypt.aes.a_2.j();
            if (provider == null) {
                return "";
            }
        } catch (Exception e) {
            e.getMessage();
            return "";
        }
        return provider.getRegionInfo();
    }

    /**
     * True only for a non-null interface carrying the NoUniquely annotation; annotated classes
     * return false.
     */
    public static boolean isNoUniquelyInterface(Class type) {
        return type != null && type.isInterface() && type.isAnnotationPresent(NoUniquely.class);
    }

    /**
     * Accepts one label of 3 to 63 characters made of lowercase letters, digits and inner hyphens,
     * starting and ending with a letter or digit. "a-1" matches, while "ab", "Host" and "a.b" do
     * not.
     */
    public static boolean isValidHost(String host) {
        String EXPRESSION = "^[0-9a-z][0-9a-z-]{1,61}[0-9a-z]$";
        boolean isValid = Pattern.matches(EXPRESSION, host);
        return isValid;
    }

    /**
     * Requires 1 to 1023 characters, none of '#', '&', '?', '^', '|', '\', '*' or space, and no
     * leading slash. "a/b.txt" passes, while "/a" and "a?b" fail, and a null argument throws.
     */
    public static boolean isValidUrl(String urlString) {
        return urlString.length() >= 1
                && urlString.length() <= 1023
                && !urlString.contains("#")
                && !urlString.contains("&")
                && !urlString.contains("?")
                && !urlString.contains("^")
                && !urlString.contains("|")
                && !urlString.contains("\\")
                && !urlString.contains("*")
                && !urlString.contains(" ")
                && !urlString.startsWith("/");
    }
}
