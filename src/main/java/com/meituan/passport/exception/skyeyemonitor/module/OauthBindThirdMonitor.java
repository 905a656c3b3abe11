/*
 * Reports third-party account binding results. The module name is chosen from the bind type, so QQ
 * and wechat bindings are counted apart from all others. On failure, the exception fields are
 * nested inside the param map under the key error.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;

/**
 * 绑定三方账号
 *
 */
public class OauthBindThirdMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "oauth_bind_third";
    }

    public static void bindFail(String bindType, ApiException exception) {
        HashMap<String, Object> exceptionMap = new HashMap<>();
        // With a null exception every field falls back to -999: an int for code and a string for
        // type and message. The nested map therefore always has all three keys.
        exceptionMap.put("code", exception != null ? exception.code : -999);
        exceptionMap.put("type", exception != null ? exception.type : "-999");
        exceptionMap.put("message", exception != null ? exception.getMessage() : "-999");
        HashMap<String, Object> paramMap = new HashMap<>();
        // An empty or null bindType is recorded as "-999", but getModule still receives the raw
        // value, so it lands in the generic module.
        paramMap.put("bindType", TextUtils.isEmpty(bindType) ? "-999" : bindType);
        paramMap.put("error", exceptionMap);
        ExceptionReporter.reportError(getBusiness(), getModule(bindType), "oauth_bind_third_failed", "绑定三方账号失败", paramMap);
    }

    public static void bindSucceed(String bindType) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("bindType", TextUtils.isEmpty(bindType) ? "-999" : bindType);
        Skyeye.reportEvent(getBusiness(), getModule(bindType), "oauth_bind_third_success", paramMap);
    }

    private static String getModule(String bindType) {
        // The match ignores case, so "qq" or "WeChat" pick their own modules. A null or any other
        // value falls back to the oauth_bind_third module.
        if ("QQ".equalsIgnoreCase(bindType)) {
            return "qq_bind_third";
        }
        if ("wechat".equalsIgnoreCase(bindType)) {
            return "wx_bind_third";
        }
        return getName();
    }
}
