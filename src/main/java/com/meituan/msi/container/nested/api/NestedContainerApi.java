/*
 * Exposes three MSI APIs to a nested page. invokeParent and invokeParentSync forward a named call
 * and request body to the parent container's invoker through InvokerHelper, then unwrap the reply
 * with ProtocolParser. preloadNestedPage starts a preload of child pages for the current activity
 * through MSINestedHelper. Failures are mapped onto the MsiContext error callbacks with MSIError
 * codes.
 */
package com.meituan.msi.container.nested.api;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.IMSIInvoker;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.container.nested.bean.MSINestedPreloadChildPageParam;
import com.meituan.msi.container.nested.core.InvokerHelper;
import com.meituan.msi.container.nested.core.MSINestedHelper;
import com.meituan.msi.container.nested.utils.ProtocolParser;
import com.meituan.msi.log.ApiLog;

import java.util.Collections;

public class NestedContainerApi implements IMsiApi {

    /**
     * Both error constants have the value 20001, so parent-call and scroll-binding errors report
     * the same business code.
     */
    private static final int INVOKE_PARENT_ERROR = 20001;
    private static final int BIND_NESTED_SCROLL_ERROR = 20001;
    private static final int BIND_SCROLL_MAIN_SCROLL_VIEW = 0;
    private static final int BIND_SCROLL_SUB_SCROLL_VIEW = 1;
    private static final int BIND_SCROLL_DIRECTION_VERTICAL = 0;

    @MsiApiMethod(name = "invokeParent", request = InvokeParentParam.class, response = JsonObject.class)
    public void invokeParent(InvokeParentParam param, final MsiContext msiContext) {
        String apiName = param.type;
        IMSIInvoker parentMSIInvoker = msiContext.getParentMSIInvoker();

        ApiCallback call = new ApiCallback<String>() {

            @Override
            public void onSuccess(String responseJson) {
                // The response is unwrapped using the requested API name, the same way the sync
                // path does it.
                msiContext.onSuccess(ProtocolParser.getDataFromResponse(param.type, responseJson));
            }

            @Override
            public void onFail(String failJson) {
                try {
                    JsonObject jSONObject = ProtocolParser.parseErrorJson(failJson);

                    // Each missing field has a fallback. For example, if the parsed object holds
                    // only msg "x", the error is reported with status 500, business code 20001 and
                    // message "x".
                    int statusCode = jSONObject.has("code") ? jSONObject.get("code").getAsInt() : 500;

                    int bizCode = jSONObject.has("errno") ? jSONObject.get("errno").getAsInt() : INVOKE_PARENT_ERROR;

                    String msg = jSONObject.has("msg") ? jSONObject.get("msg").getAsString() : failJson;


                    msiContext.onError(statusCode, msg, MSIError.getGeneralError(bizCode));
                } catch (Exception e) {
                    msiContext.onError(failJson, MSIError.getGeneralError(INVOKE_PARENT_ERROR));
                }
            }
        };
        // No child page is involved on this path, so null is passed for the page and no extra
        // event parameters are sent.
        InvokerHelper.callInvoker(null, parentMSIInvoker, apiName, param.requestBody, call, Collections.emptyMap());
    }

    @MsiApiMethod(name = "invokeParentSync", request = InvokeParentParam.class, response = JsonObject.class)
    public JsonObject invokeParentSync(InvokeParentParam param, MsiContext msiContext) {
        String apiName = param.type;
        IMSIInvoker parentMSIInvoker = msiContext.getParentMSIInvoker();
        // Returns only once the parent's response string is available, then unwraps it the same
        // way as the async reply.
        String responseJson = InvokerHelper.callInvokerSync(null, parentMSIInvoker, apiName, param.requestBody, Collections.emptyMap());
        return ProtocolParser.getDataFromResponse(param.type, responseJson);
    }

    /**
     * 请求预加载嵌套页面。
     *
     * @param param      PreloadNestedPageParam
     * @param msiContext MsiContext
     */
    @MsiApiMethod(name = "preloadNestedPage", request = PreloadNestedPageParam.class, response = JsonObject.class)
    public void preloadNestedPage(PreloadNestedPageParam param, final MsiContext msiContext) {
        Activity activity = msiContext.getActivity();
        // Preloading needs an Activity as its Context; without one the call fails with
        // ignore-level error 58999.
        if (activity == null) {
            msiContext.onError("activity is null", MSIError.getIgnoreError(58999));
            return;
        }

        // Unlike the native preload path in MSINested, the caller's extra map is passed through
        // here.
        MSINestedPreloadChildPageParam msiNestedPreloadChildPageParam = new MSINestedPreloadChildPageParam(param.step, param.subBundleList, param.extra);
        ApiLog.loganLogic("api call preloadNestedPage");
        MSINestedHelper.innerPreload(activity, param.type, msiNestedPreloadChildPageParam, new IMSINestedPreLoadResultCallback() {
            @Override
            public void onSuccess(JsonObject data) {
                msiContext.onSuccess(data);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // The message is the error text with the code appended directly, so "timeout" and
                // 3 give "timeout3". The reported code is always 20001.
                msiContext.onError(errorMessage + errorCode, MSIError.getIgnoreError(INVOKE_PARENT_ERROR));
            }
        });
    }
}
