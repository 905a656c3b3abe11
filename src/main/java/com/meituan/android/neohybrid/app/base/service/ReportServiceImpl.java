/*
 * Collects a per-container set of report parameters and merges it into Lx statistics events and
 * Raptor metrics. buildReportParams builds the set once from the page's report-params JSON plus
 * render and app fields, caches it in the container's extras and returns the cached map on later
 * calls. putReportParam writes into that cached map, so later reports carry the added key.
 * reportLx and reportRaptor merge caller data first and the cached parameters last, then send and
 * log the result.
 */
package com.meituan.android.neohybrid.app.base.service;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.monitor.impl.MetricMonitor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.protocol.config.NSFConfig;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.services.ReportService;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportServiceImpl implements ReportService {
    private static final String REPORT_PARAMS_KEY = ReportServiceImpl.class.getSimpleName() + "_report_params";
    private final NeoLogger logger;
    private final Channel channel;

    /**
     * The logger is the runtime service manager's cache service, and events go to the "pay"
     * channel unless reportLx names another.
     */
    public ReportServiceImpl() {
        this.logger = NeoRuntime.getRuntimeContext().getServiceManager().getCacheService();
        this.channel = Statistics.getChannel("pay");
    }

    private Map<String, Object> buildReportParams(ContainerContext containerContext) {
        if (containerContext == null) {
            return new HashMap<>();
        }
        // A map already cached on the container wins, so the JSON is parsed and the fields below
        // are computed once per container.
        if (containerContext.getContainer() != null) {
            Object paramsObj = ((ContainerHost) containerContext.getContainer()).getExtra(REPORT_PARAMS_KEY);
            if (paramsObj instanceof Map) {
                @SuppressWarnings("unchecked") final Map<String, Object> params = (Map<String, Object>) paramsObj;
                return params;
            }
        }
        final JsonObject jsonObject = new Gson().fromJson(
                containerContext.getConfigs().getNeoConfig().getReportParams(),
                JsonObject.class
        );
        // When parsing gives null the set starts empty; otherwise the parsed fields are the base,
        // and the render and package fields overwrite them on key clashes.
        Map<String, Object> map = jsonObject == null ? null : MapUtils.toMap(jsonObject);
        final Map<String, Object> params = map == null ? new HashMap<>() : map;
        partRenderParams(params, containerContext);
        partPackageParams(params);
        // Without a container nothing is cached, so every call rebuilds the map from scratch.
        if (containerContext.getContainer() != null) {
            ((ContainerHost) containerContext.getContainer()).putExtra(REPORT_PARAMS_KEY, params);
        }
        return params;
    }

    /**
     * Adds fields describing the page and its container: scene, kernel, container id, saved-state
     * flag, url and preload flag.
     */
    private void partRenderParams(Map<String, Object> params, ContainerContext o) {
        params.put("neo_scene", o.getConfigs().getNeoConfig().getScene());
        params.put("kernel", o.getContainerController().getKernel());
        params.put("container", "container");
        params.put("container_id", o.getContainerInfo().getContainerId());
        params.put("is_saved_state", o.getContainer() == null ? null : ((ContainerHost) o.getContainer()).getExtra("is_saved_state"));
        final Uri uri = Uri.parse(o.getConfigs().getNeoConfig().getUrl());
        // Only host and path are kept, since getPath excludes query and fragment, so one page
        // reports the same url whatever its query string.
        params.put("url", uri.getHost() + uri.getPath());
        params.put("is_preload", o.getConfigs().getNeoConfig().isPreload());
        final NSFConfig nsfConfig = (NSFConfig) o.getConfigs().getConfig("nsf");
        // True only when the page has an nsf config carrying a non-empty response.
        params.put("preset_render_data", nsfConfig != null && !TextUtils.isEmpty(nsfConfig.getNsfResponse()));
        params.put("priority", "normal");
    }

    /**
     * Adds app and device fields read from the runtime AppInfo plus the OS release, and sets
     * load_finish to false.
     */
    private void partPackageParams(Map<String, Object> params) {
        final AppInfo appInfo = NeoRuntime.getRuntimeContext().getAppInfo();
        params.put("debug", appInfo.isDebugMode());
        appInfo.getAppId();
        params.put("app_id", 52);
        params.put("app_name", appInfo.getAppName());
        params.put("app_version", appInfo.getAppVersion());
        params.put("user_id", appInfo.getUserId());
        params.put("platform", appInfo.getPlatform());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_id", appInfo.getDeviceId());
        params.put("city_id", appInfo.getCityId());
        params.put("region", null);
        params.put("load_finish", Boolean.FALSE);
    }

    @Override
    public void putReportParam(ContainerContext containerContext, String key, Object value) {
        // Called for its side effect of creating and caching the map, so the key lands in the same
        // map that later reports read; if the extra is not a Map, the value is dropped.
        this.buildReportParams(containerContext);
        Object paramsObject = ((ContainerHost) containerContext.getContainer()).getExtra(REPORT_PARAMS_KEY);
        if (paramsObject instanceof Map) {
            @SuppressWarnings("unchecked") final Map<String, Object> params2 = (Map<String, Object>) paramsObject;
            params2.put(key, value);
        }
    }

    /**
     * 基于Lx协议上报日志
     */
    @Override
    public void reportLx(ContainerContext containerContext, String channelName, String pageInfoKey, final String logType, String cid,
                         final String bid, JsonObject labMap, JsonObject tag) {
        // An empty channelName selects the default "pay" channel.
        final Channel chn = TextUtils.isEmpty(channelName) ? this.channel : Statistics.getChannel(channelName);
        // The empty check also keeps the string switch below from receiving null; a bad call
        // writes only a log line.
        if (chn == null || TextUtils.isEmpty(logType)) {
            logger.log(String.format("#reportLx params error:\nlogType=%s\nbid=%s\ncid=%s\nlab=%s", logType, bid, cid, labMap.toString()), "g");
            return;
        }
        // A tag with a "key" updates that channel tag before the event is written; a missing
        // "value" sends an empty map.
        if (tag != null && tag.has("key")) {
            final String key = tag.get("key").getAsString();
            Map<String, Object> value = tag.has("value")
                    ? MapUtils.toMap((JsonObject) tag.get("value"))
                    : new HashMap<>();
            chn.updateTag(key, value);
        }
        final Map<String, Object> valLabMap = new HashMap<>();
        valLabMap.putAll(MapUtils.toMap(labMap));
        // Cached parameters go in last and win on key clashes, e.g. a lab entry "url" is replaced
        // by the container's host-and-path url.
        valLabMap.putAll(this.buildReportParams(containerContext));
        if (TextUtils.isEmpty(cid)) {
            cid = "c_pay_neo";
        }
        // PV nests the merged map under "custom"; PD takes no bid; any other type writes nothing
        // but is still logged below.
        switch (logType) {
            case "PV":
                Map<String, Object> val = new HashMap<>();
                val.put("custom", valLabMap);
                chn.writePageView(pageInfoKey, cid, val);
                break;
            case "PD":
                chn.writePageDisappear(pageInfoKey, cid, valLabMap);
                break;
            case "MV":
                chn.writeModelView(pageInfoKey, bid, valLabMap, cid);
                break;
            case "MC":
                chn.writeModelClick(pageInfoKey, bid, valLabMap, cid);
                break;
            case "SC":
                chn.writeSystemCheck(pageInfoKey, bid, valLabMap, cid);
                break;
            default:
                break;
        }
        String logString = "#reportLx:logType=" + logType + ";bid=" + bid + ";cid=" + cid + ";lab=" + labMap;
        // The full merged map is logged only in debug mode.
        if (NeoRuntime.getRuntimeContext().getAppInfo().isDebugMode()) {
            logString += ";valLabMap=" + MapUtils.toJsonString(valLabMap);
        }
        logger.log(logString, "g");
    }

    /**
     * 基于Raptor协议的上报逻辑
     */
    @Override
    public void reportRaptor(ContainerContext containerContext, final String name, JsonObject tag, List<Float> value) {
        final Map<String, Object> tagMap = new HashMap<>();
        if (tag != null) {
            tagMap.putAll(MapUtils.toMap(tag));
        }
        // Cached parameters override caller tags with the same key.
        tagMap.putAll(this.buildReportParams(containerContext));
        // An absent or empty value list becomes [1.0], so the call records a single count.
        if (value == null || value.isEmpty()) {
            value = Collections.singletonList(1f);
        }
        final MetricMonitor monitor = new MetricMonitor(26, NeoRuntime.getRuntimeContext().getContext());
        // Every tag value is turned into a string, so a null value is sent as "null".
        for (Map.Entry<String, Object> entry : tagMap.entrySet()) {
            monitor.addTag(entry.getKey(), String.valueOf(entry.getValue()));
        }
        monitor.addValues(name, value);
        monitor.send();
        String logString = "#reportRaptor:name=" + name + ";tagMap=" + tagMap + ";valueList=" + value;
        logger.log(logString, "g");
    }
}
