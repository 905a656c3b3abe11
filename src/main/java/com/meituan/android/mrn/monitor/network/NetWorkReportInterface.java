/*
 * Defines the request-tracking contract that NetWorkReportManager forwards to. There is one
 * implementation that records and reports (DefaultNetWorkReport) and one that does nothing
 * (EmptyNetWorkReport).
 */
package com.meituan.android.mrn.monitor.network;

import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.engine.MRNInstance;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface NetWorkReportInterface {

    void addUniqueIDToHeader(JSONObject header, String uniqueId);

    void addUniqueIDToWritableMap(WritableMap map, String uniqueId);

    void destroyReporter(String uniqueId);

    Map<String, Object> getMrnPrefetchNetWorkInfo();

    Map<String, Object> getNetWorkInfo(String uniqueId);

    /**
     * 通过Request请求header中的参数，获取uniqueID
     */
    String getUniqueId(JSONObject requestHeader);

    void netWorkEndReport(String uniqueId, String ts);

    /**
     * DefaultNetWorkReport reads these three positions as metric key, timestamp and request id.
     */
    void onEndEvent(String uniqueId, long nowTimestamp, String prefetchUniqueId);

    /**
     * DefaultNetWorkReport reads these three positions as metric key, value and request id.
     */
    void onEvent(String prefetchUniqueId, Object isPrefetch, String uniqueId);

    String onMapiWithoutInterRequest(JSONObject originRequestData, String uniqueId);

    /**
     * 开始处理js的request请求
     *
     * @param requestHeader     请求的header参数
     * @param isMapi            是否是Mapi请求
     * @param currentTimeMillis 当前时间戳
     * @return 生成的唯一key
     */
    String onRequestStart(JSONObject requestHeader, boolean isMapi, long currentTimeMillis);

    /**
     * As with onEndEvent, DefaultNetWorkReport reads these three positions as metric key,
     * timestamp and request id.
     */
    void onStartEvent(String uniqueId, long nowTimestamp, String prefetchUniqueId);

    String onWithoutInterRequest(JSONObject originRequestData, String url, boolean isPrefetch, long nowTimestamp, String colorTag, String uniqueId);

    void putUniqueId(JSONObject originRequestData, String uniqueId);

    void reportHandleResult(JSONObject result, String uniqueId, long nowTimestamp);

    void setBundleInfo(MRNInstance mrnInstance, String bundleName, String version, String uniqueId);

    void addNetWorkDataInterceptor(List<Interceptor> interceptors);
}
