/*
 * Reports outcomes of fetching a phone number after an unbound third-party login, under business
 * biz_passport and name third_login_unbinded_get_mobile. Each failure goes through
 * ExceptionReporter.reportError with its own fixed action and description, and the success path
 * goes through Skyeye.reportEvent. The risk-rejection report builds its map from an ApiException
 * via createBaseMap, while the token-failure and success reports send the caller's map as given.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

/**
 * - business: biz_passport
 *   name: third_login_unbinded_get_mobile
 *   actions:
 *     - third_login_unbinded_get_mobile_risk_rejection       #风控拒绝
 *     - third_login_unbinded_get_mobile_get_token_fail       #获取一键登录token失败
 *     - third_login_unbinded_get_mobile_success              #获取token成功
 *     - third_login_unbinded_get_mobile_other                #其他异常
 */
public class ThirdLoginBindPhoneGetPhoneMonitor {

    /**
     * Requires a non-null exception, since code, message and type are read without a check;
     * oauth_type is added only when oauthType is non-empty.
     */
    private static Map<String, Object> createBaseMap(ApiException e, String oauthType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", e.code);
        map.put("message", e.getMessage());
        map.put("type", e.type);
        if (!TextUtils.isEmpty(oauthType)) {
            map.put("oauth_type", oauthType);
        }
        return map;
    }

    /**
     * 其他异常
     */
    public static void otherException(ApiException e) {
        Map<String, Object> map = new HashMap<>();
        // Unlike createBaseMap this tolerates a null exception, sending an empty map, and it never
        // adds oauth_type.
        if (e != null) {
            map.put("code", e.code);
            map.put("message", e.getMessage());
            map.put("type", e.type);
        }
        ExceptionReporter.reportError(getBusiness(), getName(), "third_login_unbinded_get_mobile_other", "其他异常", map);
    }

    /**
     * 风控拒绝
     */
    public static void riskReject(ApiException e, String oauthType) {
        Map<String, Object> map =createBaseMap(e, oauthType) ;
        ExceptionReporter.reportError(getBusiness(), getName(), "third_login_unbinded_get_mobile_risk_rejection", "风控拒绝", map);
    }

    /**
     * 获取一键登录token失败
     */
    public static void getAccessTokenFail(Map<String, Object> map) {
        // The map is passed through untouched, so its keys are whatever the caller chose.
        ExceptionReporter.reportError(getBusiness(), getName(), "third_login_unbinded_get_mobile_get_token_fail", "获取一键登录token失败", map);
    }

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "third_login_unbinded_get_mobile";
    }

    /**
     * 获取token成功
     */
    public static void reportSuccess(Map<String, Object> map) {
        Skyeye.reportEvent(getBusiness(), getName(), "third_login_unbinded_get_mobile_success", map);
    }
}
