/*
 * Reports login results for third-party accounts that already have a bound phone. A QQ, WX or
 * generic module is chosen from the oauth type. loginSuccess and loginOtherException take the type
 * as an argument, while riskReject reads it from the caller's map.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

/**
 * 三方登录已绑定手机号监控
 */
public class OauthLoginBindedMonitorV2 {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "oauth_login_binded";
    }

    public static void loginSuccess(String oauthType, Map<String, Object> paramMap) {
        Skyeye.reportEvent(getBusiness(), getModule(oauthType), "oauth_login_binded_success", paramMap);
    }

    public static void riskReject(Map<String, Object> paramMap) {
        // The type comes from the map's oauth_type key. String.valueOf turns a missing value into
        // "null", which falls through to the generic module. The map itself must be non-null.
        ExceptionReporter.reportError(getBusiness(), getModule(String.valueOf(paramMap.get("oauth_type"))), "oauth_login_binded_risk_rejection", "风控拒绝", paramMap);
    }

    public static void loginOtherException(ApiException exception, String oauthType) {
        if (exception == null) {
            // A null exception is dropped, and nothing is reported.
            return;
        }
        HashMap<String, Object> errorMap = new HashMap<>();
        errorMap.put("code", exception.code);
        errorMap.put("message", exception.getMessage());
        errorMap.put("type", exception.type);
        // An empty or null data field is replaced with a fixed placeholder text, so the key always
        // holds a non-empty string.
        errorMap.put("data", !TextUtils.isEmpty(exception.data) ? exception.data : "data is null");
        errorMap.put("oauth_type", oauthType);
        ExceptionReporter.reportError(getBusiness(), getModule(oauthType), "oauth_login_binded_other", "其他", errorMap);
    }

    private static String getModule(String oauthType) {
        // The match ignores case: "tencent" maps to the qq module, "weixin" to the wx module, and
        // anything else, including null, to oauth_login_binded.
        if ("tencent".equalsIgnoreCase(oauthType)) {
            return "qq_login_binded";
        }
        if ("weixin".equalsIgnoreCase(oauthType)) {
            return "wx_login_binded";
        }
        return getName();
    }
}
