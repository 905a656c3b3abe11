/*
 * Builds the JSON answer the container gets for one API call. Each factory goes through the
 * request constructor, which copies name, scope, callback id, start time and start-log text from
 * the request, and then sets the status fields; the negativeResponse overloads stack, the
 * Throwable one working out a code and message before calling the one with an explicit code.
 * notifyNegativeResult reports the error through ApiLog and then passes toJson to the callback's
 * onFail, while the sync variant only reports. The transient fields are kept for logging and
 * reporting and are not part of the container's JSON.
 */
package com.meituan.msi.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.ParamChekUtil;

import java.util.Map;

/**
 * The answer to one API call as the container receives it, as JSON: the call's name, scope and
 * callback id, statusCode 200 with the data in responseBody on success, or the error code,
 * message, errno and level on failure.
 */
public class ApiResponse<T> {
    /**
     * Values of statusCode; only SUCCESS makes isSuccess true.
     */
    public static final int SUCCESS = 200;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FUND = 404;
    public static final int API_EXCEPTION = 500;

    public enum InvokeType {
        /** The result goes to a callback. */
        callbackValue,
        /** The result is the return value of a sync call. */
        returnValue
    }

    String name;
    String scope;
    String callbackId;
    /**
     * A new response reads as a success until negativeResponse overwrites statusCode and
     * statusMsg.
     */
    int statusCode = SUCCESS;
    String statusMsg = "success";
    T responseBody;
    /**
     * Raw map set only through setInnerData.
     */
    Map innerData;
    /**
     * Both stay null unless negativeResponse is given an IError, so a failure can carry no errno
     * at all.
     */
    Integer errno;
    Integer errorLevel;
    transient boolean isNewApi;
    transient InvokeType invokeType;
    transient String apiStartLogContent;
    /**
     * Epoch milliseconds, copied from the request's metrics when the response is built.
     */
    transient long startTime;
    /**
     * Set only by the Throwable overload of negativeResponse; toFullInfoJson adds it as "stack".
     */
    private transient String stackInfo;

    public ApiResponse() {
    }

    /**
     * With a null request, name, scope and callbackId stay null, startTime stays 0 and isNewApi
     * stays false.
     */
    public ApiResponse(@Nullable ApiRequest<?> request) {
        if (request != null) {
            name = request.getName();
            // Goes through getScope, so a request with no scope or an empty scope answers with
            // "default".
            scope = request.getScope();
            callbackId = request.getCallbackId();
            apiStartLogContent = request.getApiStartLogContent();
            startTime = request.metrics.invokeStartTime;
            ApiCall call = request.getApiCall();
            // False when no ApiCall has been attached to the request yet.
            isNewApi = call != null && call.isHitNewApi();
        }
    }

    public static <T> ApiResponse<T> positiveResponse(@Nullable ApiRequest<?> request, T data, InvokeType invokeType) {
        ApiResponse<T> response = new ApiResponse<>(request);
        response.responseBody = data;
        response.invokeType = invokeType;
        return response;
    }

    public static <T> ApiResponse<T> negativeResponse(@Nullable ApiRequest<?> request, int code, String msg, T data,
                                                      InvokeType invokeType, @Nullable IError error) {
        ApiResponse<T> response = new ApiResponse<>(request);
        response.statusCode = code;
        response.statusMsg = msg;
        response.responseBody = data;
        response.invokeType = invokeType;
        // Without an IError, errno and errorLevel stay null.
        if (error != null) {
            response.errno = error.getErrno();
            response.errorLevel = error.getErrorLevel();
        }
        return response;
    }

    public static <T> ApiResponse<T> negativeResponse(@Nullable ApiRequest<?> request, Throwable e, InvokeType invokeType,
                                                      @Nullable IError error) {
        // An ApiException keeps its own code and anything else becomes 500; for example an
        // IllegalStateException gives 500. A null e also gives 500 with an empty message.
        int code = e instanceof com.meituan.msi.bean.ApiException ? ((com.meituan.msi.bean.ApiException) e).getCode() : API_EXCEPTION;
        ApiResponse<T> response = negativeResponse(request, code, e == null ? "" : e.getMessage(), null, invokeType, error);
        response.stackInfo = ApiLog.getThrowableInfo(e);
        return response;
    }

    /**
     * Built from the raw request string when the request could not be parsed; the name, scope
     * and callback id are read from it where they are there.
     */
    public static <T> ApiResponse<T> negativeResponse(@Nullable String requestString, InvokeType invokeType) {
        // Starts as a fatal JSON-parse failure with no request; the request fields are filled in
        // below when they can be read.
        ApiResponse<T> response = negativeResponse((ApiRequest<?>) null, API_EXCEPTION, "invoke error", null, invokeType,
                MSIError.getFatalError(MSIError.ERRNO_INVOKE_PARSE_JSON_EXCEPTION));
        if (!TextUtils.isEmpty(requestString)) {
            try {
                // Any parse or type error stops the reads where it happened: if "name" is a string
                // but "scope" is an object, name is kept and scope and callbackId stay null.
                JsonObject object = new JsonParser().parse(requestString).getAsJsonObject();
                response.name = object.has("name") ? object.get("name").getAsString() : null;
                response.scope = object.has("scope") ? object.get("scope").getAsString() : null;
                response.callbackId = object.has("callbackId") ? object.get("callbackId").getAsString() : null;
            } catch (Exception ignore) {
                // the raw string is not JSON: the response carries no request fields
            }
        }
        return response;
    }

    /**
     * The error is reported even when there is no callback to tell.
     */
    public static void notifyNegativeResult(@Nullable ApiCallback callback, ApiResponse<?> response) {
        ApiLog.reportError(response);
        if (callback != null) {
            callback.onFail(response.toJson());
        }
    }

    /**
     * Only reports; the caller hands the response back as the sync return value itself.
     */
    public static void notifyNegativeResultSync(ApiResponse<?> response) {
        ApiLog.reportError(response);
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public String getName() {
        return name;
    }

    public String getScope() {
        return scope;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public T getResponseBody() {
        return responseBody;
    }

    public Integer getErrno() {
        return errno;
    }

    public InvokeType getInvokeType() {
        return invokeType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setInnerData(Map innerData) {
        this.innerData = innerData;
    }

    public String toJson() {
        return ParamChekUtil.toJson(this);
    }

    /**
     * The JSON with the stack of the exception behind a failure, for logs.
     */
    public String toFullInfoJson() {
        String json = toJson();
        if (stackInfo == null) {
            return json;
        }
        // Reparses the serialized JSON so the stack can be added as one more property without
        // changing toJson.
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        object.addProperty("stack", stackInfo);
        return object.toString();
    }
}
