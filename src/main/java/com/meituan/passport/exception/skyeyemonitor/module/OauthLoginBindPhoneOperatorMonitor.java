/*
 * Reports the one-click popup shown after a third-party login that has no bound phone. The module
 * name depends on the static oauthType. setOauthType must therefore run before a report for it to
 * land under the right module. The value then stays in place for every later report until it is
 * set again.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.utils.OauthUtil;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

/**
 * 三方登录 -> 未绑定手机号 -> 弹窗一键登录监控
 */
public class OauthLoginBindPhoneOperatorMonitor {

    /**
     * Shared by every report from this class, and null until setOauthType is called.
     */
    public static String oauthType;

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        // Any value that OauthUtil does not recognise as QQ gives the wx module.
        if (OauthUtil.isQQOauthType(oauthType)) {
            return "qq_login_unbinded_onekey";
        }
        return "wx_login_unbinded_onekey";
    }

    public static void reportSuccess(Map<String, Object> paramMap) {
        // The action is the module name plus _success; for example, a QQ type gives
        // qq_login_unbinded_onekey_success.
        Skyeye.reportEvent(getBusiness(), getName(), getName() + "_success", paramMap);
    }

    public static void riskReject(Map<String, Object> paramMap) {
        // Unlike the success action, the failure actions keep a fixed oauth_ prefix whatever
        // module is chosen.
        ExceptionReporter.reportError(getBusiness(), getName(), "oauth_login_unbinded_onekey_risk_rejection", "风控拒绝", paramMap);
    }

    public static void userCenterException(Map<String, Object> paramMap) {
        ExceptionReporter.reportError(getBusiness(), getName(), "oauth_login_unbinded_onekey_passport_exception", "账号异常", paramMap);
    }

    public static void otherException(ApiException exception) {
        HashMap<String, Object> paramMap = new HashMap<>();
        // A null exception is still reported, with an empty map.
        if (exception != null) {
            paramMap.put("code", exception.code);
            paramMap.put("message", exception.getMessage());
            paramMap.put("type", exception.type);
        }
        ExceptionReporter.reportError(getBusiness(), getName(), "oauth_login_unbinded_onekey_other", "其他异常", paramMap);
    }

    public static void setOauthType(String oauthType) {
        OauthLoginBindPhoneOperatorMonitor.oauthType = oauthType;
    }

}
