/*
 * Stateless static helpers: argument checks, a prefixed preferences lookup, a millisecond
 * timestamp, header and body checks for raw HTTP responses, a bundle-name filter, copying start-up
 * timings from a Bundle, tagging views and finding a tag up the hierarchy, and scaling a
 * rectangle. hasBody builds on findHeaderValue, and findViewTag builds on setViewTag.
 */
package com.cmic.sso.sdk.async;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dianping.monitor.MonitorPrefs;
import com.meituan.android.common.locate.platform.logs.LocateLog;
import com.meituan.android.common.locate.provider.LocateContextProvider;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.newarch.base.service.BabelService;
import com.meituan.android.newarch.base.service.babel.MrnBabelReportParam;
import com.meituan.metrics.RfViewIds;
import com.sankuai.meituan.mapfoundation.base.ContextHolder;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.concurrent.ConcurrentHashMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class CommonUtils {

    public static Object requireNonNullObject(Object obj) {
        Objects.requireNonNull(obj);
        return obj;
    }

    /**
     * Throws IllegalArgumentException when z is false, and the message goes through
     * String.valueOf, so a null message becomes the text "null".
     */
    public static void checkArgument(boolean z, Object requireNonNull) {
        if (!z) {
            throw new IllegalArgumentException(String.valueOf(requireNonNull));
        }
    }

    /**
     * The locate context is put into the holder before the lookup, and the name gets a prefix, so
     * "gps" opens the store "map_locate_gps".
     */
    public static SharedPreferences getLocateSharedPrefs(String str) {
        ContextHolder.setContext(LocateContextProvider.getContext());
        return MonitorPrefs.getSharedPreferences("map_locate_" + str);
    }

    /**
     * Gives seventeen digits, from year down to milliseconds, in the default time zone.
     */
    public static String currentTimestamp() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
    }

    /**
     * Matches names ignoring case and returns the first match's value. It returns null for an
     * empty name, a null or empty list, or no match, and a null name throws NullPointerException.
     */
    public static String findHeaderValue(String str, List<Header> headerList) {
        if (str.length() == 0 || headerList == null || headerList.isEmpty()) {
            return null;
        }
        for (Header header : headerList) {
            if (str.equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }
        return null;
    }

    /**
     * HEAD never has a body, and any status outside 1xx, 204 and 304 always does. For those
     * statuses, there is no body only when Content-Length is missing or unparseable and the
     * response is not chunked. For example, 304 with neither header gives false, while 204 with
     * "Content-Length: 0" gives true.
     */
    public static boolean hasBody(String method, RawResponse response) {

        if ("HEAD".equals(method)) {
            return false;
        }

        int responseCode = response.code();

        boolean shouldDrainNoBodyResponse = false;
        if ((responseCode >= 100 && responseCode < 200) || responseCode == 204 || responseCode == 304) {
            String contentLengthValue = findHeaderValue("Content-Length", response.headers());
            long contentLength;
            if (contentLengthValue != null) {
                try {
                    contentLength = Long.parseLong(contentLengthValue);
                } catch (NumberFormatException e) {
                    contentLength = -1L;
                }
            } else {
                contentLength = -1L;
            }
            if (contentLength == -1L
                    && !"chunked".equalsIgnoreCase(findHeaderValue("Transfer-Encoding", response.headers()))) {
                shouldDrainNoBodyResponse = true;
            }
        }
        return !shouldDrainNoBodyResponse;
    }

    /**
     * Rejects null and empty names and exactly three fixed names, and allows any other name.
     */
    public static boolean isAllowedBundle(String pyramidBundleName) {
        if (TextUtils.isEmpty(pyramidBundleName)) {
            return false;
        }

        return !("mach_pro_waimai_pickme".equals(pyramidBundleName) ||
                "mach_pro_waimai_order_middle".equals(pyramidBundleName) ||
                "mach_pro_waimai_restaurant_recommend_helper".equals(pyramidBundleName));

    }


    public static Map getSystemTimeLogMap(Bundle bundle) {
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
        if (bundle != null) {
            try {
                // The cold-start flag is copied only when present, because ConcurrentHashMap
                // rejects null values. The four timings default to "-1" instead.
                if (bundle.containsKey("is_system_cold_start")) {
                    concurrentHashMap.put("is_system_cold_start", bundle.getString("is_system_cold_start"));
                }
                concurrentHashMap.put("system_first_loc_total_time", bundle.getString("system_first_loc_total_time", "-1"));
                concurrentHashMap.put("system_module_boot_time", bundle.getString("system_module_boot_time", "-1"));
                concurrentHashMap.put("system_first_loc_wait_time", bundle.getString("system_first_loc_wait_time", "-1"));
                concurrentHashMap.put("system_first_loc_geo_time", bundle.getString("system_first_loc_geo_time", "-1"));
            } catch (Exception e) {

                // Any failure, such as a null value under a present key, stops the copying, and
                // the map keeps only the entries put so far.
                LocateLog.log("SystemTimeConstant getLogMap Exception:" + Log.getStackTraceString(e));
            }
        }
        return concurrentHashMap;
    }

    public static void setViewTag(View view, String str) {
        if (view == null || TextUtils.isEmpty(str)) {
            return;
        }

        // Tags over 30 characters are dropped silently, as are null views and empty tags.
        if (str.length() > 30) {
            return;
        }
        view.setTag(RfViewIds.bizModule, str);
    }

    public static String findViewTag(View controlRoot, View viewRoot) {
        if (controlRoot != null && viewRoot != null) {
            // Walks from controlRoot up through its parents and stops before viewRoot, so a tag on
            // viewRoot itself is never read. It returns null when no view on the way has a String
            // tag.
            for (View view = controlRoot; view != null && view != viewRoot; view = (View) view.getParent()) {
                Object tag = view.getTag(RfViewIds.bizModule);
                if (tag instanceof String) {
                    String str = (String) tag;
                    // cache the found tag on the starting view
                    setViewTag(controlRoot, str);
                    return str;
                }
            }
        }
        return null;
    }

    /**
     * Offsets rect by bound's top-left corner, then divides by bound width over preview height,
     * truncating toward zero. For example, a bound at (100,50) that is 540 wide, with a preview
     * height of 1080, gives a scale of 0.5, so a rect.left of 200 maps to (200-100)/0.5 = 200.
     */
    public static Rect mapRect(Rect bound, Size preview, Rect rect) {
        float scaleRate = (bound.width() * 1.0f) / preview.getHeight();
        Rect newRect = new Rect();
        int dy = bound.top;
        int dx = bound.left;
        newRect.left = (int) ((rect.left - dx) / scaleRate);
        newRect.right = (int) ((rect.right - dx) / scaleRate);
        newRect.top = (int) ((rect.top - dy) / scaleRate);
        newRect.bottom = (int) ((rect.bottom - dy) / scaleRate);
        return newRect;
    }

    public static void reportBabel(final MrnBabelReportParam param) {
        BabelService.report(param);
    }
}
