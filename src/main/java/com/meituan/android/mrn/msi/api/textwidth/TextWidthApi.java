/*
 * Exposes text measurement to MRN pages as two calls: getTextWidthSync returns the result from
 * TextWidthUtil directly, and getTextWidth computes the same result and delivers it through the
 * context's success callback.
 */
package com.meituan.android.mrn.msi.api.textwidth;

import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.textwidth.bean.TextWidthRequest;
import com.meituan.android.mrn.msi.api.textwidth.bean.TextWidthResponse;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiContext;

public class TextWidthApi extends BaseMrnMsiApi {
    @MsiApiMethod(name = "getTextWidth", request = TextWidthRequest.class, response = TextWidthResponse.class, scope = "mrn")
    public void getTextWidth(TextWidthRequest params, MsiContext msiContext) {
        // The async form reuses the sync path, so both calls give identical results for the same
        // request.
        TextWidthResponse response = getTextWidthSync(params, msiContext);
        msiContext.onSuccess(response);
    }

    @MsiApiMethod(name = "getTextWidthSync", request = TextWidthRequest.class, response = TextWidthResponse.class, scope = "mrn")
    public TextWidthResponse getTextWidthSync(TextWidthRequest request, MsiContext msiContext) {
        return TextWidthUtil.getTextWidth(request);
    }
}
