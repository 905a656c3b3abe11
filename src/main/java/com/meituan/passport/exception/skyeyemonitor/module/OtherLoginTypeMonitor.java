/*
 * Reports the result of fetching other login methods: success as an event, and an empty result or
 * a failure as errors. failed attaches the exception's code, message and type and uses the code to
 * choose a more specific error type.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class OtherLoginTypeMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "get_other_login_type";
    }

    /**
     * 获取其他登录方式成功
     */
    public static void success() {
        // 记录
        Skyeye.reportEvent(getBusiness(), getName(), "get_other_login_type_success", null);
    }

    /**
     * "无其他登录方式"
     */
    public static void empty() {
        // 记录
        ExceptionReporter.reportError(getBusiness(), getName(), "get_other_login_type_no_type", "无其他登录方式", null);
    }

    /**
     * 获取其他登录方式失败
     */
    public static void failed(ApiException e) {
        // A null exception still produces a report, using the generic failed type and an empty
        // map.
        Map<String, Object> map = new HashMap<>();
        String errorType = "get_other_login_type_failed";
        if (e != null) {
            map.put("code", e.code);
            map.put("message", e.getMessage());
            map.put("type", e.type);
            // 记录失败种类
            int apiCode = e.code;
            // The user-locked check comes first, so an exception that passes both checks is
            // reported as account_abnormal.
            if (PassportExceptionUtil.isUserLocked(apiCode)) {
                // 账号异常
                errorType = "get_other_login_type_account_abnormal";
            } else if (PassportExceptionUtil.isRiskControlDenied(e)) {
                // 风控策略打击错误码
                errorType = "get_other_login_type_risk_deny";
            }
        }

        ExceptionReporter.reportError(getBusiness(), getName(), errorType, "获取其他登录方式失败", map);
    }
}
