/*
 * Process-wide entry point for request tracking. It picks the recording or the no-op
 * implementation once and forwards every interface call to it unchanged. Because the choice is
 * made in the constructor, a config change after the first getInstance call does not switch
 * implementations. All tracking state lives in the delegate, so every caller that goes through
 * getInstance shares one set of records and LRU order.
 */
package com.meituan.android.mrn.monitor.network;

import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.config.horn.MRNReportHornConfig;
import com.meituan.android.mrn.engine.MRNInstance;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetWorkReportManager implements NetWorkReportInterface{

    /**
     * volatile makes the fully built instance visible to threads that read it without the lock in
     * getInstance.
     */
    private static volatile NetWorkReportManager sInstance;

    /**
     * Fixed at construction. Turning reporting on or off in config later has no effect on this
     * instance.
     */
    private final NetWorkReportInterface mNetWorkReport;

    private NetWorkReportManager() {
        // Read once. When the flag is off, every call below becomes a no-op, and getters return
        // null or "".
        if (MRNReportHornConfig.INSTANCE.enableNetWorkReport()) {
            mNetWorkReport = new DefaultNetWorkReport();
        } else {
            mNetWorkReport = new EmptyNetWorkReport();
        }
    }

    public static NetWorkReportManager getInstance() {
        // The first check skips locking once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (NetWorkReportManager.class) {
                if (sInstance == null) {
                    sInstance = new NetWorkReportManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void addUniqueIDToHeader(JSONObject header, String uniqueId) {
        mNetWorkReport.addUniqueIDToHeader(header, uniqueId);
    }

    @Override
    public void addUniqueIDToWritableMap(WritableMap map, String uniqueId) { mNetWorkReport.addUniqueIDToWritableMap(map, uniqueId); }

    @Override
    public void destroyReporter(String uniqueId) {
        mNetWorkReport.destroyReporter(uniqueId);
    }

    @Override
    public Map<String, Object> getMrnPrefetchNetWorkInfo() {
        return mNetWorkReport.getMrnPrefetchNetWorkInfo();
    }

    @Override
    public Map<String, Object> getNetWorkInfo(String uniqueId) {
        return mNetWorkReport.getNetWorkInfo(uniqueId);
    }

    @Override
    public String getUniqueId(JSONObject requestHeader) {
        return mNetWorkReport.getUniqueId(requestHeader);
    }

    @Override
    public void netWorkEndReport(String uniqueId, String ts) {
        mNetWorkReport.netWorkEndReport(uniqueId, ts);
    }

    @Override
    public void onEndEvent(String uniqueId, long nowTimestamp, String prefetchUniqueId) {
        // The first argument is passed straight through, and the delegate uses it as the metric
        // key, whatever the parameter name says.
        mNetWorkReport.onEndEvent(uniqueId,nowTimestamp,prefetchUniqueId);
    }

    @Override
    public void onEvent(String prefetchUniqueId, Object isPrefetch, String uniqueId) {
        // The first argument is used by the delegate as the metric key and the second as the
        // stored value.
        mNetWorkReport.onEvent(prefetchUniqueId, isPrefetch, uniqueId);
    }

    @Override
    public String onMapiWithoutInterRequest(JSONObject originRequestData, String uniqueId) {
        return mNetWorkReport.onMapiWithoutInterRequest(originRequestData, uniqueId);
    }

    @Override
    public String onRequestStart(JSONObject requestHeader, boolean isMapi, long currentTimeMillis) {
        return mNetWorkReport.onRequestStart(requestHeader, isMapi, currentTimeMillis);
    }

    @Override
    public void onStartEvent(String uniqueId, long nowTimestamp, String prefetchUniqueId) {
        // The first argument is used by the delegate as the metric key and the third as the
        // request id.
        mNetWorkReport.onStartEvent(uniqueId, nowTimestamp, prefetchUniqueId);

    }

    @Override
    public String onWithoutInterRequest(JSONObject originRequestData, String url, boolean isPrefetch, long nowTimestamp, String colorTag, String uniqueId) {
        return mNetWorkReport.onWithoutInterRequest(originRequestData, url, isPrefetch, nowTimestamp, colorTag, uniqueId);
    }

    @Override
    public void putUniqueId(JSONObject originRequestData, String uniqueId) {
        mNetWorkReport.putUniqueId(originRequestData, uniqueId);
    }

    @Override
    public void reportHandleResult(JSONObject result, String uniqueId, long nowTimestamp) {
        mNetWorkReport.reportHandleResult(result, uniqueId, nowTimestamp);
    }

    @Override
    public void setBundleInfo(MRNInstance mrnInstance, String bundleName, String version, String uniqueId) {
        mNetWorkReport.setBundleInfo(mrnInstance, bundleName, version, uniqueId);
    }

    @Override
    public void addNetWorkDataInterceptor(List<Interceptor> interceptors) {
        // With reporting off, the list is left unchanged and no interceptor is added.
        mNetWorkReport.addNetWorkDataInterceptor(interceptors);
    }
}
