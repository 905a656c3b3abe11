/*
 * Reports face-login results. Success is sent as a Skyeye event, and failure as an error whose
 * action name puts the ApiException into one of three buckets. Both paths use the business and
 * module names returned below.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class FaceLoginMonitor {

    public static void loginFailed(ApiException exception) {
        Map<String, Object> paramMap = new HashMap<>();
        String action;
        if (exception != null) {
            paramMap.put("code", exception.code);
            paramMap.put("message", exception.getMessage());
            paramMap.put("type", exception.type);
            // The user-locked check runs before the risk-control check, so an exception that
            // matches both is reported as the passport-exception action. Anything else falls to
            // the other action, and so does a null exception, which is sent with an empty map.
            if (PassportExceptionUtil.isUserLocked(exception.code)) {
                action = "face_login_passport_exception";
            } else if (PassportExceptionUtil.isRiskControlDenied(exception)) {
                action = "face_login_risk_deny";
            } else {
                action = "face_login_other";
            }
        } else {
            action = "face_login_other";
        }
        ExceptionReporter.reportError(getBusiness(), getName(), action, "人脸登录失败", paramMap);
    }

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "face_login";
    }

    public static void loginSuccess() {
        Skyeye.reportEvent(getBusiness(), getName(), "face_login_success", null);
    }

}
