/*
 * Reports whether a capability, given as scope and schema, is supported for the calling request.
 * canIUseAsync runs the same check and hands the response to the context's success callback.
 */
package com.meituan.msi.api.caniuse;

import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiManager;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class CanIUseApi implements IMsiApi {

    @MsiApiMethod(name = "canIUse", request = CanIUseApiParam.class, response = CanIUseApiResponse.class)
    public CanIUseApiResponse canIUse(CanIUseApiParam canIUseApiParam, MsiContext msiContext) {
        CanIUseApiResponse canIUseApiResponse = new CanIUseApiResponse();
        // An empty schema returns a response whose result keeps its default value, without
        // consulting ApiManager.
        if (TextUtils.isEmpty(canIUseApiParam.schema)) {
            return canIUseApiResponse;
        }
        canIUseApiResponse.result = ApiManager.support(msiContext.request, canIUseApiParam.scope, canIUseApiParam.schema);
        return canIUseApiResponse;
    }

    @MsiApiMethod(name = "canIUseAsync", request = CanIUseApiParam.class, response = CanIUseApiResponse.class)
    public void canIUseAsync(CanIUseApiParam canIUseApiParam, MsiContext msiContext) {
        // Reuses the synchronous check and delivers its response through onSuccess.
        msiContext.onSuccess(canIUse(canIUseApiParam, msiContext));
    }

}
