/*
 * Reports how the face-login apply step ended to Skyeye. Success is sent as a plain event, and
 * failure goes through ExceptionReporter with the exception's code, message and type. Both paths
 * use the business and module names returned by getBusiness and getName.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.PassportExceptionUtil;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class FaceLoginApplyMonitor {

    public static void applyFailed(ApiException exception) {
        Map<String, Object> paramMap = new HashMap();
        // The action starts as the generic failure. It becomes the risk-deny action only when the
        // exception is non-null and PassportExceptionUtil classes it as a risk-control denial. A
        // null exception is still reported, with an empty param map.
        String action = "face_login_failed";
        if (exception != null) {
            paramMap.put("code", exception.code);
            paramMap.put("message", exception.getMessage());
            paramMap.put("type", exception.type);
            if (PassportExceptionUtil.isRiskControlDenied(exception)) {
                action = "face_login_apply_risk_deny";
            }
        }
        ExceptionReporter.reportError(getBusiness(), getName(), action, "人脸登录失败", paramMap);
    }

    public static void applySuccess() {
        Skyeye.reportEvent(getBusiness(), getName(), "face_login_apply_success", null);
    }

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "face_login_apply";
    }
}
