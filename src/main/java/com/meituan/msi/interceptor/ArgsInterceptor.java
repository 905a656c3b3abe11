/*
 * Validates parsed arguments at priority `PARSE_ARGS` (30), which sorts after routing (20) and
 * before permission checks (40). A null or valid parse result passes the request on. An invalid
 * one ends the chain: the interceptor builds a 400 negative response with the body's error text
 * and general error 29999, notifies the callback, and returns that response, so the API is never
 * invoked.
 */
package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.util.ParamChekUtil;

/**
 * 解析参数，并做基本的param判断，如果不符合，则提前返回接口错误
 */
class ArgsInterceptor implements ApiInterceptor {

    @Override
    public ApiResponse<?> intercept(Chain chain) throws ApiException {
        ApiRequest<?> request = chain.request();
        // Parsing happens here, and the outcome decides whether the chain continues.
        ParamChekUtil.ParseResult<?> parseResult = request.pareBody();
        // parseResult为null时不校验
        if (parseResult == null || parseResult.isValid()) {
            // Passes the same request on to the next interceptor.
            return chain.proceed(chain.request());
        } else {
            ApiResponse<?> response = ApiResponse.negativeResponse(
                    request,
                    400,
                    request.bodyData().error,
                    null,
                    ApiResponse.InvokeType.callbackValue,
                    MSIError.getGeneralError(29999)
            );
            ApiResponse.notifyNegativeResult(request.callback(), response);
            return response;
        }
    }

    @Override
    public int priority() {
        return InterceptorPriority.PARSE_ARGS;
    }
}
