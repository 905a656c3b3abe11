/*
 * Does nothing for every tracking call and returns fixed empty results. NetWorkReportManager uses
 * it when network reporting is turned off in config.
 */
package com.meituan.android.mrn.monitor.network;

import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.engine.MRNInstance;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class EmptyNetWorkReport implements NetWorkReportInterface {

    @Override
    public void addUniqueIDToHeader(JSONObject header, String uniqueId) {
    }

    @Override
    public void addUniqueIDToWritableMap(WritableMap map, String uniqueId) {
    }

    @Override
    public void destroyReporter(String uniqueId) {
    }

    @Override
    public Map<String, Object> getMrnPrefetchNetWorkInfo() {
        // The two map getters return null, so callers of the manager must handle null when
        // reporting is off.
        return null;
    }

    @Override
    public Map<String, Object> getNetWorkInfo(String uniqueId) {
        return null;
    }

    @Override
    public void netWorkEndReport(String uniqueId, String ts) {
    }

    @Override
    public void onEndEvent(String key, long nowTimestamp, String uniqueId) {
    }

    @Override
    public void onEvent(String key, Object value, String uniqueId) {
    }

    @Override
    public String onMapiWithoutInterRequest(JSONObject originRequestData, String uniqueId) {
        // Returns null, while onRequestStart, onWithoutInterRequest and getUniqueId return "".
        // Callers see both null and "" as an untracked request.
        return null;
    }

    @Override
    public String onRequestStart(JSONObject requestHeader, boolean isMapi, long nowTimestamp) {
        return "";
    }

    @Override
    public void onStartEvent(String key, long nowTimestamp, String uniqueId) {
    }

    @Override
    public String onWithoutInterRequest(JSONObject originRequestData, String url, boolean isPrefetch, long nowTimestamp, String colorTag, String uniqueId) {
        return "";
    }

    @Override
    public void putUniqueId(JSONObject originRequestData, String uniqueId) {
    }

    @Override
    public void reportHandleResult(JSONObject result, String uniqueId, long nowTimestamp) {
    }

    @Override
    public void setBundleInfo(MRNInstance mrnInstance, String bundleName, String bundleVersion, String uniqueId) {
    }

    @Override
    public void addNetWorkDataInterceptor(List<Interceptor> interceptors) {
    }

    @Override
    public String getUniqueId(JSONObject requestHeader) {
        return "";
    }

}
