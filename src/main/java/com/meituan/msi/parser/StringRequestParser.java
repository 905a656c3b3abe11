package com.meituan.msi.parser;

import androidx.annotation.Nullable;

import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.GsonApiRequest;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.StringRequestData;
import com.meituan.msi.util.ParamChekUtil;

/**
 * Reads a container's request JSON ({"name", "scope", "args", "callbackId", ...}) into an
 * ApiRequest.
 */
public class StringRequestParser {

    public static ApiRequest<?> parse(@Nullable StringRequestData requestData, @Nullable ApiCallback<String> callback) {
        if (requestData == null || requestData.getRequestData() == null) {
            throw new ApiException(400, "request data is null");
        }
        GsonApiRequest<?> request = ParamChekUtil.fromJson(requestData.getRequestData(), GsonApiRequest.class);
        if (request == null || request.getName() == null) {
            throw new ApiException(400, "request has no name: " + requestData.getRequestData());
        }
        request.setApiCallback(callback);
        return request;
    }

    /**
     * A request with no name, used as the context of code that is not an API call (modules).
     */
    public static ApiRequest<?> defaultApiRequest(ApiPortal.InnerContext innerContext, @Nullable ApiCallback<String> callback) {
        GsonApiRequest<?> request = new GsonApiRequest<>();
        request.setContainerContext(innerContext);
        request.setApiCallback(callback);
        return request;
    }
}
