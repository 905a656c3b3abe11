/*
 * Tracks per-request timing for requests that carry a color tag, from the start of the request
 * through interceptors, prefetch handling and the JS response, then samples and logs the finished
 * record. Each request gets one BizNetReport, kept in a map and named by a "url_timestamp" id, and
 * that id travels in a request header. Every lookup moves the id to the front of a deque, and the
 * oldest ids are evicted once the configured capacity is exceeded. Callers start with
 * onRequestStart or onWithoutInterRequest, then make event and merge calls, and finish with
 * netWorkEndReport. The added interceptor attaches the live metric map to outgoing requests and
 * strips the id header.
 */
package com.meituan.android.mrn.monitor.network;

import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.mrn.config.horn.MRNReportHornConfig;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ext.CustomMessageRegistry;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONObject;

class DefaultNetWorkReport implements NetWorkReportInterface {

    private static final String TAG = "DefaultNetWorkReport";

    /**
     * Fallback sampling denominator: with 100000, roughly one record in 100000 is reported.
     */
    private static final int BASE_SAMPLE_RATE = 100000;

    private Random mRandom = new Random();

    /**
     * Maps a request id to that record's live metric map, not a copy. The map is filled by
     * putMrnPrefetchNetWorkInfo and drained by getMrnPrefetchNetWorkInfo.
     */
    private final Map<String, Object> mMrnPrefetchNetWorkInfo = new ConcurrentHashMap<>();

    /**
     * Maps each id to its record. Its ids match the entries of mLRUOrder, and both are changed
     * together when a record is created, destroyed or evicted.
     */
    private final Map<String, BizNetReport> mNetWorkTimeEventMap = new ConcurrentHashMap<>();

    /**
     * Most recently touched id first. Eviction takes from the tail, so the id that has gone
     * untouched the longest is dropped first.
     */
    private final LinkedBlockingDeque<String> mLRUOrder = new LinkedBlockingDeque<>();

    private int mMaxCapacity = 10;

    protected DefaultNetWorkReport() {
        // Replaces the default of 10. A capacity of 0 or less makes checkCapacity drop every
        // record as soon as it is added.
        mMaxCapacity = MRNReportHornConfig.INSTANCE.netWorkReportCapacity();
    }

    private void addBizCustomDefineTime(JSONObject requestHeader, String uniqueId) {
        // A missing or non-numeric duration header is ignored without any error. The record must
        // already exist, because onEvent does nothing otherwise.
        String timeStr = requestHeader.optString("BizMakeParamDuration", "");
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                onEvent("mrn_biz_make_param_time", Long.parseLong(timeStr), uniqueId);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Synchronized so that two threads adding records at once cannot both see the deque as over
     * capacity and evict twice. The record's map is cleared before removal, so references handed
     * out earlier empty as well.
     */
    private void checkCapacity() {
        synchronized (this) {
            while (mLRUOrder.size() > mMaxCapacity) {
                String uniqueId = mLRUOrder.pollLast();
                if (uniqueId != null) {
                    BizNetReport bizNetReport = mNetWorkTimeEventMap.get(uniqueId);
                    if (bizNetReport != null) {
                        bizNetReport.getMrnNetWorkInfo().clear();
                    }
                    mNetWorkTimeEventMap.remove(uniqueId);
                }
            }
        }
    }

    private void createAndAddToMap(String uniqueId, String url, boolean isMapi, boolean isPrefetch) {
        // A duplicate id keeps the first record. Two requests to the same URL with the same
        // timestamp therefore share one record.
        if (TextUtils.isEmpty(uniqueId) || mNetWorkTimeEventMap.containsKey(uniqueId)) {
            return;
        }

        BizNetReport bizNetReport = new BizNetReport(uniqueId, url, isMapi);
        bizNetReport.setPrefetch(isPrefetch);
        mNetWorkTimeEventMap.put(uniqueId, bizNetReport);
        mLRUOrder.addFirst(uniqueId);
        checkCapacity();
    }

    private String generateUniqueId(String url, long time) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // For example, url "/api/list" and time 1700 give "/api/list_1700". An empty url gives
        // null, which later calls treat as "no record".
        return String.format("%s_%d", url, time);
    }

    /**
     * 是否采样上传
     */
    private boolean isReport() {
        int netWorkSampleRate = MRNReportHornConfig.INSTANCE.netWorkSampleRate();
        if (netWorkSampleRate <= 0) {
            netWorkSampleRate = BASE_SAMPLE_RATE;
        }
        // Reports with probability 1/rate. For rate 4, nextInt yields 0 to 3 and only 3 passes. A
        // rate of 1 reports every time.
        return mRandom.nextInt(netWorkSampleRate) == netWorkSampleRate - 1;
    }

    /**
     * 根据url确定上报与否
     */
    private boolean isReportByUrl(BizNetReport bizNetReport) {
        if (bizNetReport == null) {
            return false;
        }
        double netWorkSampleRate = MRNReportHornConfig.INSTANCE.getNetworkSampleRateByUrlFromHorn(bizNetReport.url);
        // Any rate outside [0, 1], including NaN, falls back to the global 1-in-N sampling.
        if (!(netWorkSampleRate >= 0 && netWorkSampleRate <= 1)) {
            return isReport();
        }

        // The rate is used directly as a probability; for example, 0.2 reports about one record in
        // five.
        return ThreadLocalRandom.current().nextDouble() <= netWorkSampleRate;
    }

    private void prefetchMerge(String uniqueId, String prefetchUniqueId) {
        BizNetReport bizNetReport = getNetWorkReporter(uniqueId);
        if (bizNetReport == null) {
            return;
        }

        BizNetReport bizNetReportPrefetch = getNetWorkReporter(prefetchUniqueId);
        if (bizNetReportPrefetch == null) {
            return;
        }

        Map<String, Object> pWorkInfoMap = bizNetReportPrefetch.getMrnNetWorkInfo();
        Map<String, Object> bWorkInfoMap = bizNetReport.getMrnNetWorkInfo();
        if (pWorkInfoMap == null || bWorkInfoMap == null) {
            return;
        }

        // Copying both ways leaves the two maps with the same keys. On a key present in both, the
        // prefetch value wins, because it is copied into bWorkInfoMap first and then copied back
        // unchanged.
        bWorkInfoMap.putAll(pWorkInfoMap);
        pWorkInfoMap.putAll(bWorkInfoMap);   //互通数据
    }

    private void putMrnPrefetchNetWorkInfo(String uniqueId) {
        // Only the first call per id is stored. Since the stored value is the live map, later
        // events still show up in it.
        if (mMrnPrefetchNetWorkInfo.containsKey(uniqueId)) {
            return;
        }

        BizNetReport bizNetReport = getNetWorkReporter(uniqueId);
        if (bizNetReport == null) {
            return;
        }

        Map<String, Object> mrnNetWorkInfo = bizNetReport.getMrnNetWorkInfo();
        if (mrnNetWorkInfo == null) {
            return;
        }

        mMrnPrefetchNetWorkInfo.put(uniqueId, mrnNetWorkInfo);
    }

    private void reportRequestStartTime(String ts, String uniqueId, long now) {
        // ts is the sender's timestamp. With send 1000 and now 1030, the receive time is 30. A
        // non-numeric ts throws NumberFormatException to the caller.
        long sendTimestamp = Long.parseLong(ts);
        onEvent("mrn_request_start_time", sendTimestamp, uniqueId);
        onEvent("mrn_request_receive_time", now - sendTimestamp, uniqueId);
        // This starts the conversion timer, which a later onEndEvent on the same key turns into a
        // duration.
        onStartEvent("mrn_request_covert_time", now, uniqueId);
    }

    private void reportToMRNDashboard(BizNetReport bizNetReport) {
        if (bizNetReport == null) {
            return;
        }

        //是否全量上传--采样率设置
        boolean useBabel = MRNReportHornConfig.INSTANCE.enableNetworkBabel();
        // Sampling is checked before the empty-map check, so a sampled-out record returns without
        // reading its metrics.
        if (useBabel) {
            if (!isReportByUrl(bizNetReport)) {
                return;
            }
        } else {
            if (!isReport()) {
                return;
            }
        }

        Map<String, Object> mrnNetWorkInfo = bizNetReport.getMrnNetWorkInfo();
        if (mrnNetWorkInfo == null || mrnNetWorkInfo.isEmpty()) {
            return;
        }

        MRNInstance mrnInstance = bizNetReport.getMrnInstance();
        if (useBabel) {
            Map<String, String> tags = new HashMap<>();
            MRNDashboard.addBaseTagsTo(tags);
            tags.put("bundle_name", bizNetReport.getBundleName());
            tags.put("bundle_version", bizNetReport.getBundleVersion());
            if (mrnInstance != null) {
                tags.put("fetch_bridge_type", String.valueOf(mrnInstance.fetch_bridge_type));
            }
            tags.put("request_url", bizNetReport.url);
            // Metric entries are added after the fixed tags, so a metric with a name like
            // "bundle_name" would overwrite that tag.
            for (Map.Entry<String, Object> entry : mrnNetWorkInfo.entrySet()) {
                tags.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            com.meituan.android.common.babel.BabelLogger.log(new Log.Builder("")
                    .tag("mrn_request_biz_url_net_work")
                    .optional(new HashMap<>(tags))
                    .reportChannel("prism-report-mrn")
                    .value(1L)
                    .lv4LocalStatus(true)
                    .build()
            );
        }

    }

    @Override
    public void addUniqueIDToHeader(JSONObject header, String uniqueId) {
        if (!TextUtils.isEmpty(uniqueId)) {
            try {
                header.put("RequestUniqueId", uniqueId);
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void addUniqueIDToWritableMap(WritableMap map, String uniqueId) {
        if (!TextUtils.isEmpty(uniqueId) && map != null) {
            map.putString("RequestUniqueId", uniqueId);
        }
    }

    @Override
    public void destroyReporter(String uniqueId) {
        BizNetReport bizNetReport = mNetWorkTimeEventMap.get(uniqueId);
        if (bizNetReport != null) {
            // The map is cleared before removal, so references already handed out are emptied too,
            // such as the interceptor's custom message or the prefetch info map.
            bizNetReport.getMrnNetWorkInfo().clear();
        }

        mNetWorkTimeEventMap.remove(uniqueId);
        mLRUOrder.remove(uniqueId);
    }

    @Override
    public Map<String, Object> getMrnPrefetchNetWorkInfo() {
        // Takes a snapshot of the outer map and then empties it, so each pending entry is returned
        // once. The inner metric maps stay shared with their records.
        Map<String, Object> prefetch = new ConcurrentHashMap<>(mMrnPrefetchNetWorkInfo);
        mMrnPrefetchNetWorkInfo.clear();
        return prefetch;
    }

    @Override
    public Map<String, Object> getNetWorkInfo(String uniqueId) {
        BizNetReport bizNetReport = getNetWorkReporter(uniqueId);
        if (bizNetReport == null) {
            return null;
        }

        return bizNetReport.getMrnNetWorkInfo();
    }


    /**
     * Returns null for an empty id or an id with no record. Every per-id event method relies on
     * this, so events for unknown ids are dropped.
     */
    protected BizNetReport getNetWorkReporter(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return null;
        }
        // Touching an id moves it to the front of the LRU order. This happens on every lookup of
        // an id that has a record, including event calls.
        BizNetReport bizNetReport = mNetWorkTimeEventMap.get(uniqueId);
        if (bizNetReport != null) {
            mLRUOrder.remove(uniqueId);
            mLRUOrder.addFirst(uniqueId);
        }
        return bizNetReport;
    }

    @Override
    public void netWorkEndReport(String uniqueId, String ts) {
        if (TextUtils.isEmpty(uniqueId) || TextUtils.isEmpty(ts)) {
            return;
        }
        BizNetReport bizNetReport = getNetWorkReporter(uniqueId);
        if (bizNetReport == null) {
            return;
        }

        try {
            // A non-numeric ts throws here and is swallowed by the catch below, so nothing is
            // recorded or reported. The record stays until destroyReporter or eviction.
            long nts = Long.parseLong(ts);
            // This closes the timer started in reportHandleResult.
            bizNetReport.onEndEvent("mrn_request_js_response_time", nts);
            bizNetReport.onEvent("mrn_request_end_time", nts);
            Map<String, Object> mrnNetWorkInfo = bizNetReport.getMrnNetWorkInfo();
            if (mrnNetWorkInfo != null && mrnNetWorkInfo.containsKey("mrn_request_start_time") && mrnNetWorkInfo.containsKey("mrn_request_end_time")) {
                Object sTime = mrnNetWorkInfo.get("mrn_request_start_time");
                Object eTime = mrnNetWorkInfo.get("mrn_request_end_time");
                if (sTime instanceof Long && eTime instanceof Long) {
                    long stTime = (Long) sTime;
                    long edTime = (Long) eTime;
                    // For example, start 1000 and end 1400 give a total time of 400.
                    bizNetReport.onEvent("mrn_request_network_all_time", edTime - stTime);
                }
            }
            reportToMRNDashboard(bizNetReport);
        } catch (Exception e) {
        }
    }

    @Override
    public void onEndEvent(String key, long nowTimestamp, String uniqueId) {
        BizNetReport bizNetReport = getNetWorkReporter(uniqueId);
        if (bizNetReport == null) {
            return;
        }

        bizNetReport.onEndEvent(key, nowTimestamp);
    }

    @Override
    public void onEvent(String key, Object value, String uniqueId) {
        BizNetReport bizNetReport = getNetWorkReporter(uniqueId);
        if (bizNetReport == null) {
            return;
        }

        bizNetReport.onEvent(key, value);
    }

    @Override
    public String onMapiWithoutInterRequest(JSONObject originRequestData, String uniqueId) {
        // The mapi headers decide the prefetch flag; either of the two header flags set to true
        // counts.
        long nowTimestamp = System.currentTimeMillis();
        JSONObject header = originRequestData.optJSONObject("headers");
        boolean isPrefetch = header != null && (header.optBoolean("isPrefetch") || header.optBoolean("isMRNPrefetch"));
        String url = originRequestData.optString("url");

        JSONArray MRNColorTagMAPIArray = originRequestData.optJSONArray("MRNColorTagMAPI");
        // A missing array gives "" and an empty array prints as "[]", so onWithoutInterRequest
        // rejects both.
        String colorTag = MRNColorTagMAPIArray != null ? MRNColorTagMAPIArray.toString() : "";

        return onWithoutInterRequest(originRequestData, url, isPrefetch, nowTimestamp, colorTag, uniqueId);
    }


    @Override
    public String onRequestStart(JSONObject requestHeader, boolean isMapi, long nowTimestamp) {
        String uniqueId = null;
        // If an exception is thrown before uniqueId is assigned, the method returns null. That is
        // different from the "" returned for untracked requests.
        try {
            String url = requestHeader.optString("url", "");
            String ts = requestHeader.optString("MRNSendTimestamp", "");
            String colorTag;
            if (isMapi) {
                JSONArray MRNColorTagMAPIArray = requestHeader.optJSONArray("MRNColorTagMAPI");
                colorTag = ConversionUtil.jsonArrayToList(MRNColorTagMAPIArray).toString();
            } else {
                colorTag = requestHeader.optString("MRNColorTag", "");
            }

            //排除非理想条件
            if (TextUtils.isEmpty(colorTag) || colorTag.equals("[]") || TextUtils.isEmpty(ts)) {
                return "";
            }
            // An empty url gives a null id. JSONObject.put with a null value removes the key, no
            // record is created, and null is returned.
            uniqueId = generateUniqueId(url, Long.parseLong(ts));
            requestHeader.put("RequestUniqueId", uniqueId);

            //准备item数据
            createAndAddToMap(uniqueId, url, isMapi, false);

            //biz请求参数耗时
            addBizCustomDefineTime(requestHeader, uniqueId);

            //请求时间统计
            reportRequestStartTime(ts, uniqueId, nowTimestamp);

        } catch (Exception e) {
            FLog.g("onRequestStart" , e.toString());
        }

        return uniqueId;
    }

    @Override
    public void onStartEvent(String key, long time, String uniqueId) {
        BizNetReport bizNetReport = getNetWorkReporter(uniqueId);
        if (bizNetReport == null) {
            return;
        }

        bizNetReport.onStartEvent(key, time);
    }

    @Override
    public String onWithoutInterRequest(JSONObject originRequestData, String url, boolean isPrefetch, long nowTimestamp, String colorTag, String uniqueId) {
        if (TextUtils.isEmpty(colorTag) || colorTag.equals("[]")) {
            return "";
        }

        // A missing id is minted from url and now. A prefetch request gets a record even under a
        // given id; for an id that is already known, createAndAddToMap does nothing.
        if (TextUtils.isEmpty(uniqueId) || isPrefetch) {
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = generateUniqueId(url, nowTimestamp);
            }
            createAndAddToMap(uniqueId, url, false, isPrefetch);
        }

        onEvent("mrn_request_is_prefetch", isPrefetch, uniqueId);

        // For a non-prefetch request, this turns a start time stored earlier under the interceptor
        // key into a duration, or stores now if there was none.
        if (!isPrefetch) {
            onEndEvent("mrn_request_interceptor_time", nowTimestamp, uniqueId);
        }

        onStartEvent("mrn_request_param_time", nowTimestamp, uniqueId);

        return uniqueId;
    }

    @Override
    public void putUniqueId(JSONObject originRequestData, String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }

        Map<String, Object> mrnNetWorkInfo = getNetWorkInfo(uniqueId);
        if (mrnNetWorkInfo == null) {
            return;
        }

        try {
            Object isPrefetchObject = mrnNetWorkInfo.get("mrn_request_is_prefetch");
            // Only a record flagged as a prefetch (Boolean true, set in onWithoutInterRequest)
            // writes its id into the request data.
            if (isPrefetchObject instanceof Boolean && (Boolean) isPrefetchObject) {
                originRequestData.put("prefetchUniqueId", uniqueId);
            }
        } catch (Throwable e) {
        }

    }

    @Override
    public void reportHandleResult(JSONObject result, String uniqueId, long nowTimestamp) {
        boolean isFromPreFetch = result.optBoolean("fromPrefetchInterceptor");
        String prefetchUniqueId = result.optString("prefetchUniqueId");

        // A prefetch-served result closes this request's interceptor timer and then shares metrics
        // with the prefetch record. An absent prefetchUniqueId becomes "" through optString and
        // skips the merge.
        if (isFromPreFetch && !TextUtils.isEmpty(prefetchUniqueId)) {
            //prefetchMerge
            onEndEvent("mrn_request_interceptor_time", nowTimestamp, uniqueId);
            prefetchMerge(uniqueId, prefetchUniqueId);
        }

        if (isFromPreFetch) {
            putMrnPrefetchNetWorkInfo(uniqueId);
        }
        // Always starts the JS response timer, which netWorkEndReport later closes.
        onStartEvent("mrn_request_js_response_time", nowTimestamp, uniqueId);
    }

    @Override
    public void setBundleInfo(MRNInstance mrnInstance, String bundleName, String bundleVersion, String uniqueId) {
        BizNetReport bizNetReport = getNetWorkReporter(uniqueId);
        if (bizNetReport == null) {
            return;
        }

        bizNetReport.setBundleInfo(mrnInstance, bundleName, bundleVersion);
    }

    @Override
    public void addNetWorkDataInterceptor(
            List<Interceptor> interceptors) {
        if (interceptors == null) {
            return;
        }
        //添加拦截器到首端
        interceptors.add(0, new Interceptor() {
            @Override
            public RawResponse intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                String uniqueId = request.header("RequestUniqueId");
                // Every request goes on without the id header, whether or not it is tracked.
                Request fixNoHeaderRequest = request.newBuilder()
                        .removeHeader("RequestUniqueId")
                        .build();
                if (TextUtils.isEmpty(uniqueId)) {
                    return chain.proceed(fixNoHeaderRequest);
                }

                // This lookup also moves the id to the front of the LRU order.
                Map<String, Object> info = getNetWorkInfo(uniqueId);
                if (info == null) {
                    return chain.proceed(fixNoHeaderRequest);
                }

                CustomMessageRegistry registry = CustomMessageRegistry.getInstance();
                if (registry == null) {
                    return chain.proceed(fixNoHeaderRequest);
                }

                Map<String, Object> customMsg = registry.getCustomMessages();
                if (customMsg == null) {
                    return chain.proceed(fixNoHeaderRequest);
                }

                // The live map is put, not a copy, so later metric writes or a clear() on the
                // record change this entry.
                customMsg.put("mrn_extra", info);
                return chain.proceed(fixNoHeaderRequest);
            }
        });
    }

    @Override
    public String getUniqueId(JSONObject requestHeader) {
        return requestHeader.optString("RequestUniqueId", "");
    }
}
