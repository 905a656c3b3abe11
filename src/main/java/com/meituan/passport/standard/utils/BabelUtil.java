/*
 * Sends metric reports. reportBabelLog serializes the body to JSON and logs it through BabelLogger
 * with the mark as tag, then, unless told not to, hands the value to reportRaptor. reportRaptor
 * starts a Jarvis thread that builds a MetricMonitor from the app id, the context singleton and a
 * cached UUID, attaches the caller's tags and then the global tags, and sends. reportBabelLogV2
 * adds a sample-rate tag and drops any report whose rate is outside (0, 1]. The UUID and the
 * global tag map are cached in static fields after they are first computed.
 */
package com.meituan.passport.standard.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.monitor.impl.MetricMonitor;
import com.dianping.monitor.AppInfo;
import com.dianping.monitor.metric.MetricSendCallback;
import com.dianping.nvnetwork.NVGlobal;
import com.google.gson.Gson;
import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.uuid.GetUUID;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BabelUtil {

    /**
     * Stays empty until a non-empty UUID is obtained, so an empty result is requested again on
     * every later report.
     */
    private static String uuid = "";
    /**
     * Built once under the class lock and then shared by every Raptor report.
     */
    private static Map<String, Object> globalTags;

    private static void addTags(MetricMonitor monitor, Map<String, Object> tagsMap) {
        // A null monitor or an empty map adds nothing; each value is turned into text with
        // String.valueOf, so a null value becomes the tag text "null".
        if (monitor == null || StandardUtils.isEmpty(tagsMap)) {
            return;
        }

        for (Map.Entry<String, Object> info : tagsMap.entrySet()) {
            String key = info.getKey();
            String value = String.valueOf(info.getValue());
            monitor.addTag(key, value);
        }
    }

    private static synchronized Map<String, Object> getGlobalTags(Context context) {
        if (globalTags != null) {
            return globalTags;
        }

        globalTags = new HashMap<>();
        globalTags.put("platform", "android");
        globalTags.put("appVersion", AppInfo.loadAppVersion(context));
        AppInfo.getAppVersion();
        globalTags.put("osVersion", Build.VERSION.RELEASE);
        return globalTags;
    }

    private static String getUUID() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        uuid = syncRequestUUID();
        return uuid;
    }

    public static void reportBabelLog(String mark, Map<String, Object> body, double val, Map<String, Object> tag,
            boolean closeRaptor) {
        String info = null;
        // If Gson throws, info stays null and the log is still built and sent with a null body.
        try {
            info = new Gson().toJson(body);
        } catch (Exception ignore) {

        }
        Log log = new Log.Builder(info)
                .tag(mark)
                .value(val)
                .optional(tag)
                .generalChannelStatus(true)
                .build();
        BabelLogger.log(log);

        // closeRaptor true sends only the Babel log and skips the background metric.
        if (!closeRaptor) {
            reportRaptor(mark, val, tag);
        }
    }


    /**
     * 上报给babel,并加上$sr标签,$sr介于0~1之间
     */
    public static void reportBabelLogV2(String mark, Map<String, Object> body, double val, Map<String, Object> tags,
            double $sr) {
        // For example, a rate of 0 or 1.5 returns here, so neither the Babel log nor the Raptor
        // metric is sent.
        if (($sr <= 0) || ($sr > 1)) {
            return;
        }
        // Writes into the caller's map, so tags must be non-null and mutable; CustomMetricsUtil
        // passes the same map as body, so the rate also ends up in the serialized body.
        tags.put("$sr", $sr);
        // Whether the Raptor metric is also sent is decided by the Horn switch, not by the caller.
        BabelUtil.reportBabelLog(mark, body, val, tags, StdMonitorHornUtils.getDisableReportRaptor());
    }


    /**
     * 上报给猛禽
     */
    public static void reportRaptor(final String type, final double targetValue, final Map<String, Object> tags) {
        // Each report gets its own thread so the caller is not blocked; any exception inside is
        // caught and only logged.
        Jarvis.newThread("reportRaptor", new Runnable() {
            @Override
            public void run() {
                try {
                    MetricMonitor monitor = new MetricMonitor(NVGlobal.appId(), ContextSingleton.getInstance(), getUUID());
                    monitor.addValues(type, Arrays.asList((float) targetValue));
                    addTags(monitor, tags);
                    // Global tags are added after the caller's tags.
                    addTags(monitor, getGlobalTags(ContextSingleton.getInstance()));
                    monitor.send(new MetricSendCallback() {

                        @Override
                        public void onSent() {
                        }

                        @Override
                        public void onNotSent(int errCode, @Nullable Object errMsg) {
                            LoganManager.w("BabelUtil", ",reportRaptor上报失败", "type = " + type);
                        }
                    });
                } catch (Exception e) {
                    LoganManager.w("BabelUtil", ",reportRaptor上报异常", "e = " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 同步获取UUID
     */
    private static String syncRequestUUID() {
        String value = GetUUID.getInstance().getUUID(ContextSingleton.getInstance());
        // A null UUID is mapped to "" so that getUUID does not cache it and asks again next time.
        return value == null ? "" : value;
    }
}
