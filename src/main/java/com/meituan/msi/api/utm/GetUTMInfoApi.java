/*
 * Builds the "getUTMInfo" response of tracking fields, each ending as a string with null replaced
 * by "". Medium, term and content are fixed values, and source is always empty. Campaign comes
 * from the formatted user login type and falls back to "" on any exception.
 */
package com.meituan.msi.api.utm;

import android.content.Context;

import com.meituan.android.base.util.GroupCodeFormatter;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.passport.UserCenter;

/**
 * 用于统计的参数，返回值默认以空字符串为准
 *
 */
public class GetUTMInfoApi implements IMsiApi {

    /**
     * 获取UTM信息
     * @param context invoke context
     */
    @MsiApiMethod(name = "getUTMInfo", response = GetUTMInfoResponse.class)
    public void getUTMInfo(final MsiContext context) {
        context.onSuccess(buildUTMResponse(ApiPortalGlobalEnv.getContext()));
    }

    private GetUTMInfoResponse buildUTMResponse(Context context) {
        GetUTMInfoResponse response = new GetUTMInfoResponse();
        // Fetched outside the try, so an exception here reaches the caller instead of the fallback
        // below.
        UserCenter uc = UserCenter.getInstance(context);
        response.utm_medium = "android";
        response.utm_term = String.valueOf(0);
        response.utm_content = safeGetString("000000000000000");
        // Passing null means this field is always "".
        response.utm_source = safeGetString(null);
        // Any exception from getLoginType or format leaves campaign as "".
        try {
            response.utm_campaign = safeGetString(GroupCodeFormatter.format(uc.getLoginType()));
        } catch (Exception e) {
            response.utm_campaign = "";
        }
        return response;
    }

    /**
     * Maps null to "" and returns any other value unchanged, including an empty string.
     */
    private String safeGetString(String target) {
        return target == null ? "" : target;
    }

}
