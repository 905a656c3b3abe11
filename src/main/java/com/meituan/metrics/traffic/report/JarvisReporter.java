/*
 * Writes network log entries to Logan: writeNetLog assembles an environment JSON from app, device
 * and network details plus any probe and dolphin data set earlier, and joins it with the caller's
 * tags and details into a NetLogContent. Listeners registered through addListener are kept
 * separately and are called only by notifyListeners. All state is static, so the setters change
 * what every later log carries.
 */
package com.meituan.metrics.traffic.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.common.metricx.AppInfoRegistry;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.AppUtils;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.android.common.metricx.utils.NetworkInfoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 输出网络日志到Logan
 *
 */
public final class JarvisReporter {

    /**
     * Tag set passed with every Logan write.
     */
    private static final String[] logTags = {"request"};

    private static String clientIp;
    /**
     * Guarded by synchronizing on the list itself; nothing in this class removes a listener.
     */
    private static ArrayList listeners = new ArrayList();

    /**
     * Both maps start empty; the setters swap in the caller's map as is, which may be null, hence
     * the null checks in writeNetLog.
     */
    private static Map<String, Object> dolphinInfo = new LinkedHashMap();
    private static Map<String, Object> netStatus = new LinkedHashMap();

    /**
     * 记录网络日志到Logan, 带上request标签和环境信息
     *
     * @param tag  日志标签
     * @param info 日志详情
     */
    public static void writeNetLog(Map<String, Object> tag, JSONObject info) {
        System.currentTimeMillis();
        Context context = ContextHolder.getInstance().getContext();
        NetLogContent.Builder envBuilder = new NetLogContent.Builder();
        JSONObject json = new JSONObject();
        try {
            // emptyIfNull makes missing values appear as empty strings rather than absent keys.
            json.put("app", emptyIfNull(AppUtils.getAppName(context)));
            json.put("appVersion", emptyIfNull(AppInfoRegistry.getInfoProvider().getAppVersion()));
            json.put("buildVersion", emptyIfNull(AppInfoRegistry.getInfoProvider().getBuildVersion()));
            json.put("uuid", emptyIfNull(AppInfoRegistry.getInfoProvider().getUuid()));
            json.put("os", "Android");
            json.put("osVersion", android.os.Build.VERSION.RELEASE);
            json.put("deviceProvider", android.os.Build.MANUFACTURER);
            json.put("deviceType", android.os.Build.MODEL);

            if (!TextUtils.isEmpty(clientIp)) {
                json.put("clientIP", clientIp);
            }

            json.put("city", emptyIfNull(AppInfoRegistry.getInfoProvider().getCityName()));
            json.put("mccmnc", emptyIfNull(NetworkInfoUtils.getMccmnc(context)));
            json.put("vpn", NetworkInfoUtils.isVpnConnected(context));

            if (!TrafficReporter.getInstance().isMobileNetwork()) {
                json.put("wifiName", NetworkInfoUtils.getWifiName(context));
            }

            // Only these four keys are copied; a missing key yields null, and putting null into a
            // JSONObject removes the name, so it is simply left out.
            if (netStatus != null && !netStatus.isEmpty()) {
                json.put("probeInfo", netStatus.get("probeInfo"));
                json.put("netIPStack", netStatus.get("netIPStack"));
                json.put("netQuality", netStatus.get("netQuality"));
                json.put("isWeakNet", netStatus.get("isWeakNet"));
            }
            if (dolphinInfo != null && !dolphinInfo.isEmpty()) {
                json.put("dolphin", dolphinInfo);
            }
        } catch (Exception ex) {
            MetricxLogger.logError("Metricx", "getEnv json出错");
        }
        NetLogContent netLogContent = envBuilder.env(json).tags(tag).details(info).build();
        Logan.w(netLogContent.toString(), 51, logTags);
    }


    protected static Map<String, Object> getDolphinInfo() {
        return dolphinInfo;
    }

    protected static Map<String, Object> getNetStatus() {
        return netStatus;
    }

    /**
     * null and "" both give "", as does the literal text "null"; "abc" is returned unchanged.
     */
    private static String emptyIfNull(String str) {
        return TextUtils.isEmpty(str) ? "" : "null".equals(str) ? "" : str;
    }

    public static void addListener(NetLogListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Listeners run on the calling thread while the lock is held, so addListener from another
     * thread waits until every listener has returned.
     */
    static void notifyListeners(Map<String, Object> tags, JSONObject details) {
        synchronized (listeners) {
            for (NetLogListener netLogListener : (ArrayList<NetLogListener>)listeners) {
                netLogListener.onNetLog(tags, details);
            }
        }
    }

    public static void setDolphinInfo(Map<String, Object> dolphinInfo) {
        JarvisReporter.dolphinInfo = dolphinInfo;
    }

    public static void setNetStatus(Map<String, Object> netStatus) {
        JarvisReporter.netStatus = netStatus;
    }

    static void setClientIp(String clientIp) {
        JarvisReporter.clientIp = clientIp;
    }

    public interface NetLogListener {
        void onNetLog(Map<String, Object> tags, JSONObject details);
    }
}
