package com.meituan.msi.api;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.metrics.ITraceApiReporter;
import com.meituan.msi.util.ParamChekUtil;

/**
 * One API call as a container sent it (name, scope, source, callback id, ui and inner args), with
 * what the portal attaches while it runs: its ApiCall, its callback and its container context.
 * Fields the request JSON does not carry are transient, so Gson leaves them alone.
 */
public abstract class ApiRequest<T> implements Comparable<ApiRequest<?>> {
    public static final String DEFAULT_SCOPE = "default";

    String name;
    String scope;
    String source;
    String channel;
    String callbackId;
    String traceId;
    String referrer;
    JsonObject uiArgs;
    JsonObject innerArgs;
    int priority;

    /** Parsed and checked arguments, set by pareBody. */
    public transient ParamChekUtil.ParseResult<T> bodyData;
    public final transient Metrics metrics = new Metrics();
    transient ApiCallback callback;
    private transient ApiCall apiCall;
    private transient ApiPortal.InnerContext containerContext;
    private transient ITraceApiReporter traceReporter;
    private transient String arcType;
    private transient String apiStartLogContent;

    /**
     * Parses the arguments for the API method the request is attached to.
     */
    public abstract ParamChekUtil.ParseResult<T> pareBody();

    public ParamChekUtil.ParseResult<T> bodyData() {
        return bodyData;
    }

    /**
     * Finds the API this request names, through the portal's call manager; null when none.
     */
    public ApiCall attachApiCall(ApiCallManager apiCallManager) throws ApiException {
        apiCall = apiCallManager.create(this);
        return apiCall;
    }

    public ApiCall getApiCall() {
        return apiCall;
    }

    @Nullable
    public IMsiApi getApiImpl() {
        return apiCall == null ? null : apiCall.getApiImpl();
    }

    public ApiCallback callback() {
        return callback;
    }

    public void setApiCallback(ApiCallback callback) {
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope == null || scope.isEmpty() ? DEFAULT_SCOPE : scope;
    }

    public String getSource() {
        return source;
    }

    public String getChannel() {
        return channel;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getReferrer() {
        return referrer;
    }

    public JsonObject getUIArgs() {
        return uiArgs;
    }

    public void setUIArgs(JsonObject uiArgs) {
        this.uiArgs = uiArgs;
    }

    public JsonObject getInnerArgs() {
        return innerArgs;
    }

    public ApiPortal.InnerContext getContainerContext() {
        return containerContext;
    }

    public void setContainerContext(ApiPortal.InnerContext containerContext) {
        this.containerContext = containerContext;
    }

    @Nullable
    public Activity getActivity() {
        if (containerContext == null) {
            return null;
        }
        IActivityContext activityContext = containerContext.getActivityContext();
        return activityContext == null ? null : activityContext.getActivity();
    }

    public ITraceApiReporter getTraceReporter() {
        return traceReporter;
    }

    public void setTraceReporter(ITraceApiReporter traceReporter) {
        this.traceReporter = traceReporter;
    }

    public String getArcType() {
        return arcType;
    }

    public void setArcType(String arcType) {
        this.arcType = arcType;
    }

    public String getApiStartLogContent() {
        return apiStartLogContent;
    }

    public void setApiStartLogContent(String apiStartLogContent) {
        this.apiStartLogContent = apiStartLogContent;
    }

    /**
     * Higher priority runs first in the portal's pool queue.
     */
    @Override
    public int compareTo(ApiRequest<?> other) {
        return Integer.compare(other.priority, priority);
    }

    /**
     * Times of one call's stages, in milliseconds since the epoch.
     */
    public static class Metrics {
        public long invokeStartTime = System.currentTimeMillis();
        public long nativeMethodStartTime;
    }
}
