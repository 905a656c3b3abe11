/*
 * Reports login results for third-party accounts with no bound phone, splitting the module by the
 * tencent or weixin type. Success sends no params. Risk rejection reads the type from the caller's
 * map, and otherException takes it as an argument.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

/**
 * 三方登录未绑定手机号监控
 */
public class OauthLoginUnbindedMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "oauth_login_unbinded";
    }

    public static void loginSuccess(String oauthType) {
        Skyeye.reportEvent(getBusiness(), getModule(oauthType), "oauth_login_unbinded_success", null);
    }

    public static void riskReject(Map<String, Object> paramMap) {
        // The type comes from the map's oauth_type key. String.valueOf turns a missing value into
        // "null", which falls to the generic module. The map must be non-null.
        ExceptionReporter.reportError(getBusiness(), getModule(String.valueOf(paramMap.get("oauth_type"))), "oauth_login_unbinded_risk_rejection", "风控拒绝", paramMap);
    }

    public static void otherException(ApiException exception, String oauthType) {
        HashMap<String, Object> paramMap = new HashMap<>();
        // oauth_type is added only when there is an exception. A null exception is reported with
        // an empty map, although the module is still chosen from oauthType.
        if (exception != null) {
            paramMap.put("code", exception.code);
            paramMap.put("message", exception.getMessage());
            paramMap.put("type", exception.type);
            paramMap.put("oauth_type", oauthType);
        }
        ExceptionReporter.reportError(getBusiness(), getModule(oauthType), "oauth_login_unbinded_other", "其他异常", paramMap);
    }

    private static String getModule(String oauthType) {
        // The match ignores case: "tencent" maps to the qq module, "weixin" to the wx module, and
        // anything else, including null, to oauth_login_unbinded.
        if ("tencent".equalsIgnoreCase(oauthType)) {
            return "qq_login_unbinded";
        }
        if ("weixin".equalsIgnoreCase(oauthType)) {
            return "wx_login_unbinded";
        }
        return getName();
    }

}
