/*
 * Builds tag maps for network-plugin metrics and forwards them to BabelUtil. Most report methods
 * draw a random integer in [0, 100000) and report only when it is below a per-metric threshold
 * read from StdMonitorHornUtils. The sampled timing, oversize and logout reports pass that
 * threshold through convertToDouble as the sample rate for reportBabelLogV2. reportRequestUrl and
 * reportResponseUrl also sample, but they call reportBabelLog with no rate tag, and reportNullURI
 * reports on every call. Every method passes the same map as both body and tags.
 */
package com.meituan.passport.standard.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Headers;

public class CustomMetricsUtil {
    //请求链路耗时
    private static final String PASSPORT_REQUEST_PLUGIN_TIME = "biz_passport_std_request_plugin_time";
    //请求链路耗时大于5
    private static final String PASSPORT_REQUEST_PLUGIN_TIME_V2 = "biz_passport_std_request_plugin_time_more_than_5";
    //请求链路耗时-CPU时间
    private static final String PASSPORT_REQUEST_PLUGIN_TIME_V3 = "biz_passport_std_request_plugin_cpu_time";
    //请求体积超限上报
    public static final String PASSPORT_STD_REQUEST_OVERSIZE = "biz_passport_std_request_oversize";
    //返回链路耗时
    public static final String PASSPORT_STD_RESPONSE_PLUGIN_TIME = "biz_passport_std_response_plugin_time";
    //特殊URL请求上报
    public static final String PASSPORT_STD_REQUEST_URL = "biz_passport_std_request_url";
    //特殊URL返回上报
    public static final String PASSPORT_STD_RESPONSE_URL = "biz_passport_std_response_url";
    //URI解析上报
    public static final String PASSPORT_STD_REQUEST_URI_PARSE_NULL = "biz_passport_std_request_uri_parse_null";
    //logout客户端具体场景
    private static final String PASSPORT_STD_LOGOUT_CUSTOM_METRIC = "biz_passport_std_logout";
    /**
     * Attached as the "businessVersion" tag on request and response timing reports.
     */
    private static final String PASSPORT_BUSINESS_VERSION = "1";

    private static final Random random = new Random();

    public static Map<String, Object> getCustomParamsMap(String url, String version) {
        Map<String, Object> params = new HashMap<>();
        String host = "无";
        String path = "无";
        URI uri = StandardUtils.getUri(url);
        if (uri != null) {
            host = uri.getHost();
            path = uri.getPath();
        }
        params.put("host", host);
        params.put("path", path);
        params.put("mtcpVersion", version);
        return params;
    }

    /**
     * The nvnetwork request takes precedence over the okhttp request; when both are null the
     * result is "无".
     */
    private static String getUrl(Request request, okhttp3.Request req) {
        String url = "无";
        if (request != null) {
            url = request.url();
        } else if (req != null) {
            url = req.url().toString();
        }
        return url;
    }

    // uri解析为null上报
    public static void reportNullURI(String rawURL, String parseNullSource, String exceptionMsg) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("URL", rawURL);
        tags.put("parseNullSource", parseNullSource);
        tags.put("exceptionMsg", exceptionMsg);
        // Not sampled, and Raptor forwarding is forced on by passing false.
        BabelUtil.reportBabelLog(PASSPORT_STD_REQUEST_URI_PARSE_NULL, tags, 1, tags, false);
    }

    //请求超阈值
    public static void reportRequestOversize(int code, String url, String networkType) {
        int hornValue = StdMonitorHornUtils.getRequestOversize();
        // For example, a threshold of 500 reports about 500 in 100000 calls (0.5%); a threshold of
        // 0 or less never reports.
        int nextInt = random.nextInt(100000);
        if (nextInt < hornValue) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("code", code);
            tags.put("URL", url);
            tags.put("networkType", networkType);
            BabelUtil.reportBabelLogV2(PASSPORT_STD_REQUEST_OVERSIZE, tags, 1, tags,
                    StdMonitorHornUtils.convertToDouble(hornValue));
        }
    }

    //请求链路耗时
    public static void reportRequestPluginTime(String type, boolean hit, double cost, String version, String logPoint,
            long cpuStartTime) {
        int hornValue;
        // Hit and non-hit requests have separate sampling thresholds.
        if (hit) {
            hornValue = StdMonitorHornUtils.getRequestHitTime();
        } else {
            hornValue = StdMonitorHornUtils.getRequestNotHitTime();
        }
        int nextInt = random.nextInt(100000);
        if (nextInt < hornValue) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("type", type);
            tags.put("handle", hit);
            // The version argument is stored under the "networkType" key.
            tags.put("networkType", version);
            tags.put("businessVersion", PASSPORT_BUSINESS_VERSION);
            tags.put("logPoint", logPoint);

            // Computed once, so all three metrics below share the same sample rate.
            double $sr = StdMonitorHornUtils.convertToDouble(hornValue);
            BabelUtil.reportBabelLogV2(PASSPORT_REQUEST_PLUGIN_TIME, tags, cost, tags, $sr);
            // The two extra metrics are sent only while the Horn switch does not disable them.
            if (!StdMonitorHornUtils.getDisableReportTimeV2V3()) {
                // Reports 0 when cost is above 5 and 1 otherwise; for example, a cost of 7.2 gives
                // 0 and a cost of exactly 5 gives 1.
                BabelUtil.reportBabelLogV2(PASSPORT_REQUEST_PLUGIN_TIME_V2, tags, cost > 5 ? 0 : 1, tags, $sr);
                // currentThreadTimeMillis measures the current thread's CPU time, so cpuStartTime
                // must be read the same way on this same thread; for example, a start of 1200 and
                // a current value of 1250 report 50.
                BabelUtil.reportBabelLogV2(PASSPORT_REQUEST_PLUGIN_TIME_V3, tags,
                        SystemClock.currentThreadTimeMillis() - cpuStartTime, tags, $sr);
            }
        }
    }

    //特殊URL请求上报
    public static void reportRequestUrl(Request request, okhttp3.Request req, boolean bool, String version) {
        int hornValue = StdMonitorHornUtils.getStdRequestUrl();
        int nextInt = random.nextInt(100000);
        if (nextInt < hornValue) {
            String url = getUrl(request, req);
            Map<String, Object> params = getCustomParamsMap(url, version);
            // The value is 1 when bool is true and 0 otherwise, and no sample-rate tag is added.
            BabelUtil.reportBabelLog(PASSPORT_STD_REQUEST_URL, params, bool ? 1 : 0, params, false);
        }
    }

    //请求返回耗时
    public static void reportResponsePluginTime(String type, String handle, double cost, boolean hit, String version) {
        int hornValue;
        if (hit) {
            hornValue = StdMonitorHornUtils.getResponseHitTime();
        } else {
            hornValue = StdMonitorHornUtils.getResponseNotHitTime();
        }
        int nextInt = random.nextInt(100000);
        if (nextInt < hornValue) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("type", type);
            tags.put("handle", handle);
            tags.put("networkType", version);
            tags.put("businessVersion", PASSPORT_BUSINESS_VERSION);
            BabelUtil.reportBabelLogV2(PASSPORT_STD_RESPONSE_PLUGIN_TIME, tags, cost, tags,
                    StdMonitorHornUtils.convertToDouble(hornValue));
        }
    }

    //特殊URL返回上报
    public static void reportResponseUrl(Request request, okhttp3.Request req, boolean bool, String stauts) {
        int hornValue = StdMonitorHornUtils.getStdResponseUrl();
        int nextInt = random.nextInt(100000);
        if (nextInt < hornValue) {
            String url = getUrl(request, req);
            // The version comes from the "mtcp-version" header of whichever request is present; a
            // missing or empty header falls back to "无".
            String version = "无";
            if (request != null) {
                HashMap<String, String> headers = request.headers();
                if (headers != null) {
                    version = headers.get("mtcp-version");
                }
            } else if (req != null) {
                Headers headers = req.headers();
                if (headers != null) {
                    version = headers.get("mtcp-version");
                }
            }
            if (TextUtils.isEmpty(version)) {
                version = "无";
            }
            Map<String, Object> params = CustomMetricsUtil.getCustomParamsMap(url, version);
            // A status of "-999" is reported as "无"; any other status is passed through unchanged.
            if (TextUtils.equals("-999", stauts)) {
                params.put("mtcpStatus", "无");
            } else {
                params.put("mtcpStatus", stauts);
            }
            BabelUtil.reportBabelLog(PASSPORT_STD_RESPONSE_URL, params, bool ? 1 : 0, params, false);
        }
    }


    public static void reportStdLogoutCustom(String url, String code, String network) {
        int hornValue = StdMonitorHornUtils.getStdLogout();
        int nextInt = random.nextInt(100000);
        // Sampled against its own logout threshold, in the same way as the other reports.
        if (nextInt < hornValue) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("code", code);
            tags.put("URL", url);
            tags.put("networkType", network);
            BabelUtil.reportBabelLogV2(PASSPORT_STD_LOGOUT_CUSTOM_METRIC, tags, 1, tags,
                    StdMonitorHornUtils.convertToDouble(hornValue));
        }
    }

}
