/*
 * Converts metric entries that arrive as JSON into log records and hands batches of them to
 * BabelLogger. reportBatchLog calls extractMetricsLog for each object in an array. That method
 * picks a path from the category and type fields, may drop the entry by sampling, and adds
 * container, bundle and page tags. It then flattens the tags with toMap/toList and builds the
 * record through buildBabelLog. Both sampling paths draw from one shared static Random.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IApiReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtil {
    /**
     * Draws are taken out of 10000, so a rate of N keeps about N entries in 10000.
     */
    private static final Random random = new Random();

    private static final String KEY_BUNDLE_NAME = "bundle_name";
    /**
     * Tag key for the applied sample rate as a fraction of one, e.g. 0.001 for one in a thousand.
     */
    private static final String KEY_SAMPLE_RATE = "$sr";


    /**
     * Sets bundle_name to the container id only when the tags lack it, so a caller-supplied value
     * wins. Does nothing when the tags, the context or its container info is null.
     */
    private static void addBundleName(JSONObject tags, MsiContext MsiContext) {
        if (tags == null || MsiContext == null || MsiContext.getContainerInfo() == null) {
            return;
        }
        if (!tags.has(KEY_BUNDLE_NAME)) {
            try {
                tags.put(KEY_BUNDLE_NAME, MsiContext.getContainerInfo().containerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将json对象转换为Map对象
     *
     * @param jsonObject json对象
     * @return Map对象
     * @throws JSONException
     */
    public static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        // Recurses through nested objects and arrays, so the result holds only maps, lists and
        // leaf values. JSONObject.NULL is not a JSONObject and is kept as is. A null input yields
        // an empty map, not null.
        Map<String, Object> result = new HashMap<String, Object>();
        if (jsonObject == null) {
            return result;
        }
        Iterator<String> iterator = jsonObject.keys();
        String key;
        Object value;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = jsonObject.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            result.put(key, value);
        }
        return result;
    }

    /**
     * 将json数组转换为list对象
     *
     * @param jsonArray json数组
     * @return list对象
     * @throws JSONException
     */
    public static List<Object> toList(JSONArray jsonArray) throws JSONException {
        // Keeps element order and is mutually recursive with toMap, so an array of objects becomes
        // a list of maps.
        List<Object> result = new ArrayList<>();
        if (jsonArray == null) {
            return result;
        }
        Object value;
        for (int i = 0; i < jsonArray.length(); i++) {
            value = jsonArray.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            result.add(value);
        }
        return result;
    }

    /**
     * Entries that are not JSON objects, or that extractMetricsLog drops, are skipped. An empty
     * result is never passed to BabelLogger.logAll.
     */
    public static void reportBatchLog(JSONArray logs, MsiContext MsiContext) throws JSONException {
        if (logs == null) {
            return;
        }
        List<Log> reportLogs = new ArrayList<>(logs.length());
        for (int i = 0; i < logs.length(); i++) {
            JSONObject jsonObject = logs.optJSONObject(i);
            if (jsonObject != null) {
                Log reportLog = extractMetricsLog(jsonObject, MsiContext);
                if (reportLog != null) {
                    reportLogs.add(reportLog);
                }
            }
        }
        if (reportLogs.size() > 0) {
            BabelLogger.logAll(reportLogs);
        }
    }

    /**
     * Returns null for a null entry, when duration reporting is off, or when a sampling draw drops
     * the entry. Otherwise the log's tag is the type field, its value the value field and its
     * channel the category. Only the prism-report-knb category gets type-specific handling; every
     * kept entry then goes through the common tagging below.
     */
    public static Log extractMetricsLog(JSONObject metricsData, MsiContext MsiContext) throws JSONException {
        if (metricsData == null) {
            return null;
        }
        String category = metricsData.optString("category");
        String type = metricsData.optString("type");
        JSONObject tags = metricsData.optJSONObject("tags");
        String details = null;
        // Stays -1 unless the duration path draws a rate here; it becomes the $sr tag only when
        // above 0.
        int sampleRate = -1;
        //api执行起止时间
        if ("prism-report-knb".equals(category) && "msi.api.duration".equals(type)) {
            if (MsiFeConfig.isDisableDurationReport()) {
                return null;
            }
            if (tags != null) {
                String name = tags.optString("name");
                String scope = tags.optString("scope");
                // A front-end rate means sampling is already done, so it is copied into $sr as a
                // float and no draw is made. A non-numeric value throws NumberFormatException.
                String sampleRateStr = tags.optString("feSampleRate");
                // With a rate of 10, a draw in 0..9999 keeps the entry only when it is below 10,
                // about 0.1 percent. A rate of 0 drops every entry, and 10000 keeps every entry.
                if (TextUtils.isEmpty(sampleRateStr)) {
                    //判断在此scope,name下是否需要采样上报
                    sampleRate = getApiSampleRate(MsiContext, scope, name);
                    if (random.nextInt(10000) >= sampleRate) {
                        return null;
                    }
                } else {
                    //前端采过样的数据
                    tags.put(KEY_SAMPLE_RATE, Float.valueOf(sampleRateStr));
                }
                addBundleName(tags, MsiContext);
            }
        } else if ("prism-report-knb".equals(category) && "msi.api.exception".equals(type)) {
            //api执行出现异常
            addBundleName(tags, MsiContext);
        } else if ("prism-report-knb".equals(category) && "msi.api.fields".equals(type)) {
            //接口定制字段上报
            if (tags != null) {
                if (MsiContext.getContainerInfo() != null) {
                    tags.putOpt("bizTag", MsiContext.getContainerInfo().containerId);
                    appendContainerConfig(MsiContext, tags);
                }
            }
            JSONObject detailsObject = metricsData.optJSONObject("details");
            if (detailsObject != null) {
                details = detailsObject.toString();
            }
        } else if ("prism-report-knb".equals(category) && "msi.api.execute".equals(type)) {
            // optDouble gives NaN when $sr is missing, and NaN >= 1 is false, so entries without a
            // rate skip the draw.
            double sampleRateValue = tags != null ? tags.optDouble(KEY_SAMPLE_RATE) : Double.NaN;
            MsiFeConfig.FeConfig feConfig = MsiFeConfig.getFeConfig();
            // In a debug app the entry is kept unsampled and renamed. The new type is written back
            // into metricsData before the trace reporter reads it.
            if (feConfig != null && feConfig.appIsDebug()) {
                type = "msi.api.execute.test";
                metricsData.putOpt("type", type);
            } else if (sampleRateValue >= 1) {
                //不是debug的包，再做采样
                int present = random.nextInt(10000);
                // Keeps 10 draws in 10000, matching the 0.001 written into $sr.
                if (present >= 10) {
                    return null;
                }
                if (tags != null) {
                    tags.putOpt(KEY_SAMPLE_RATE, 1F / 1000F);
                }
            }
            addBundleName(tags, MsiContext);

            // Runs after sampling and tagging, so the trace reporter sees the final tags; its
            // result becomes the log details.
            details = MsiContext.getTraceReporter().processApiTraceData(MsiContext, metricsData, tags);
        } else if ("prism-report-knb".equals(category) && "msi.api.cmetrics".equals(type)) {
            MsiContext.getTraceReporter().processCMetricsData(MsiContext, metricsData, tags);
        }

        // A missing value reads as 0. Missing tags become an empty object so that env and path can
        // still be added.
        long value = metricsData.optLong("value");
        if (tags == null) {
            tags = new JSONObject();
        }
        if (MsiContext.getContainerInfo() != null) {
            tags.put("env", MsiContext.getContainerInfo().name);
        }

        if (MsiContext.getPageContext() != null) {
            tags.put("path", MsiContext.getPageContext().getCurrentPagePath());
        }
        Map<String, Object> tagMap = toMap(tags);
        // Only the duration draw sets this, e.g. 10 becomes 0.001, and it replaces any $sr already
        // in the tags.
        if (sampleRate > 0) {
            tagMap.put("$sr", sampleRate / 10000.0F);
        }
        return buildBabelLog(type, null, value, category, tagMap, details);
    }

    /**
     * Returns a rate out of 10000 from the container's API reporter. It falls back to 10 when
     * there is no context, request or reporter, or when the reported rate lies outside 0..10000.
     */
    public static int getApiSampleRate(MsiContext MsiContext, String scope, String api) {
        if (MsiContext == null) {
            return 10;
        }
        ApiRequest request = MsiContext.request;
        if (request != null) {
            IApiReporter apiReporter = request.getContainerContext().getApiReporter();
            int sampleRate = -1;
            if (apiReporter != null) {
                sampleRate = apiReporter.getSampleRate(scope, api);
            }
            if (sampleRate >= 0 && sampleRate <= 10000) {
                return sampleRate;
            }
        }
        return 10;
    }

    /**
     * Expects non-null container info. Copies four config entries into the tags, writing the key
     * renderType as rendererType; putOpt skips null values.
     */
    private static void appendContainerConfig(MsiContext MsiContext, JSONObject tags) throws JSONException {
        Map<String, Object> config = MsiContext.getContainerInfo().getContainerConfig();
        if (config != null && config.size() > 0) {
            tags.putOpt("buildId", config.get("buildId"));
            tags.putOpt("basePkgVersion", config.get("basePkgVersion"));
            tags.putOpt("rendererType", config.get("renderType"));
            tags.putOpt("bizPkgEnv", config.get("bizPkgEnv"));
        }
    }

    public static Log buildBabelLog(String priorityName, String tag, long value, String category, Map<String, Object> optional) {
        return buildBabelLog(priorityName, tag, value, category, optional, null);
    }


    /**
     * priorityName becomes the log's tag and category its report channel; null or empty details
     * are left off.
     */
    public static Log buildBabelLog(String priorityName, String tag, long value, String category, Map<String, Object> optional, String details) {
        Log.Builder builder = new Log.Builder(tag);
        builder.tag(priorityName);
        builder.value(value);
        builder.optional(optional);
        builder.reportChannel(category);

        if (!TextUtils.isEmpty(details)) {
            builder.details(details);
        }
        Log reportLog = builder.build();
        return reportLog;
    }
}
