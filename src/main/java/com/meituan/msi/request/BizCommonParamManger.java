/*
 * Builds per-request common query parameters and headers from IMsiNetworkCommonParams
 * implementations found through ServiceLoader by key. The first implementation for each key is
 * cached in a static ConcurrentHashMap. A key with no implementation is skipped and reported at a
 * configurable sample rate. Values become strings: strings pass through unchanged and other
 * objects are serialized with Gson. Both public getters go through one private builder and return
 * only half of its pair.
 */
package com.meituan.msi.request;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.MsiHornConfig;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizCommonParamManger {
    private static final Gson gson = new Gson();

    /**
     * Volatile makes the double-checked locking in getInstance work, so other threads never see a
     * partly constructed instance.
     */
    private static volatile BizCommonParamManger instance;

    private BizCommonParamManger() {

    }

    public static BizCommonParamManger getInstance() {
        if (instance == null) {
            synchronized (BizCommonParamManger.class) {
                if (instance == null) {
                    instance = new BizCommonParamManger();
                }
            }

        }
        return instance;
    }

    /**
     * Only successful lookups are cached, so an unregistered key is searched and reported again on
     * every request. If two threads miss at the same time, both load and the later put wins.
     */
    private static final Map<String, IMsiNetworkCommonParams> MSI_NETWORK_COMMON_PARAMS_MAP = new ConcurrentHashMap<>();

    private IMsiNetworkCommonParams getMsiNetWorkCommonsParamsProvider(String key) {
        if (MSI_NETWORK_COMMON_PARAMS_MAP.containsKey(key)) {
            return MSI_NETWORK_COMMON_PARAMS_MAP.get(key);
        }
        // 进程内可以支持多实现, 只取第一个
        List<IMsiNetworkCommonParams> msiNetworkCommonParamsList =
                ServiceLoader.loadServices(IMsiNetworkCommonParams.class, key);
        if (msiNetworkCommonParamsList != null && !msiNetworkCommonParamsList.isEmpty()) {
            IMsiNetworkCommonParams msiNetworkCommonParams = msiNetworkCommonParamsList.get(0);
            if (msiNetworkCommonParams != null) {
                MSI_NETWORK_COMMON_PARAMS_MAP.put(key, msiNetworkCommonParams);
                return msiNetworkCommonParams;
            }
        }
        return null;
    }

    /**
     * Strings are not JSON-quoted: "abc" stays abc, while Integer 5 becomes "5" and a list of 1
     * and 2 becomes "[1,2]".
     */
    public static String objectToJson(@NonNull Object params) {
        if (params instanceof String) {
            return (String) params;
        }
        return gson.toJson(params);
    }

    private static void reportNoCommonParams(ApiRequest request, String commonParamKey) {
        // The configured rate is clamped to the range 0 to 1: 1.5 becomes 1 and always reports,
        // since Math.random is below 1, and -0.2 becomes 0 and never reports. The clamped rate is
        // passed on to ApiLog.report.
        float sampleRate = Math.max(0, Math.min(1, MsiHornConfig.getHornConfig().noCommonParamKeyReportSampleRate));
        if (Math.random() < sampleRate) {
            HashMap<String, Object> reportData = new HashMap<>();
            reportData.put("commonParamKey", commonParamKey);
            ApiLog.report(reportData, request, "msi.api.noCommParams", 1, sampleRate);
        }
    }

    /**
     * Each getter builds both maps and keeps one, so calling both runs every provider twice and
     * can report a missing key twice.
     */
    public Map<String, String> getBizCommonHeaders(List<String> commonParamsKeys, ApiRequest request) {
        if (commonParamsKeys == null || commonParamsKeys.isEmpty()) {
            return new HashMap<>();
        }
        return getBizCommonQueryParamsAndHeaders(commonParamsKeys, request).second;
    }

    public Map<String, String> getBizCommonQueryParams(List<String> commonParamsKeys, ApiRequest request) {
        if (commonParamsKeys == null || commonParamsKeys.isEmpty()) {
            return new HashMap<>();
        }
        return getBizCommonQueryParamsAndHeaders(commonParamsKeys, request).first;
    }

    private Pair<Map<String, String>, Map<String, String>> getBizCommonQueryParamsAndHeaders(
            List<String> commonParamsKeys, ApiRequest request) {
        Map<String, String> queryParams = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        Pair<Map<String, String>, Map<String, String>> queryParamsAndHeaders = new Pair<>(queryParams, headers);
        // Keys are applied in list order, so a parameter name supplied by a later provider
        // overwrites the same name from an earlier one. Null or empty keys are skipped before the
        // map lookup.
        for (String commonParamKey : commonParamsKeys) {
            if (TextUtils.isEmpty(commonParamKey)) {
                continue;
            }
            IMsiNetworkCommonParams msiNetWorkCommonsParams = getMsiNetWorkCommonsParamsProvider(commonParamKey);
            if (msiNetWorkCommonsParams == null) {
                reportNoCommonParams(request, commonParamKey);
                continue;
            }

            Map<String, Object> queryParamMap = msiNetWorkCommonsParams.getQueryParams();
            if (queryParamMap != null && !queryParamMap.isEmpty()) {
                for (Map.Entry<String, Object> entry : queryParamMap.entrySet()) {
                    // Entries with a null name or null value are dropped instead of being written
                    // as "null".
                    if (entry.getKey() != null && entry.getValue() != null) {
                        queryParams.put(entry.getKey(), objectToJson(entry.getValue()));
                    }
                }
            }

            Map<String, Object> headerParamMap = msiNetWorkCommonsParams.getHeaderParams();
            if (headerParamMap != null && !headerParamMap.isEmpty()) {
                for (Map.Entry<String, Object> entry : headerParamMap.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        headers.put(entry.getKey(), objectToJson(entry.getValue()));
                    }
                }
            }
        }
        return queryParamsAndHeaders;
    }
}
