/*
 * Request whose arguments are held as a Gson JsonElement and parsed on demand against the delegate
 * method of the request's API call.
 */
package com.meituan.msi.api;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.meituan.msi.util.ParamChekUtil;

/**
 * Desc: ApiRequest for Gson
 */
@Keep
public class GsonApiRequest<T> extends ApiRequest<T> {
    // 业务请求参数
    private JsonElement args;

    /**
     * 解析msi请求参数
     */
    @Override
    public ParamChekUtil.ParseResult<T> pareBody() {
        // 缓存解析结果，避免重复解析
        if (bodyData == null) {
            // When there is no API call or no delegate method, bodyData stays null, so the next
            // call tries to parse again.
            ApiCall apiCall = getApiCall();
            if (apiCall != null) {
                // 查找目标执行方法
                MSIMethodNode delegateMethod = apiCall.getDelegateMethod();
                if (delegateMethod != null) {
                    bodyData = ParamChekUtil.parse(args, delegateMethod);
                }
            }
        }
        return bodyData;
    }

    public JsonElement getArgs() {
        return args;
    }

}
