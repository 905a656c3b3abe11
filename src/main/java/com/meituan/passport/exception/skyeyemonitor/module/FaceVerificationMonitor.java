/*
 * Reports face-verification results under one business and module name. Success is sent as a fixed
 * Skyeye event, and failure as an error carrying the caller's code, message and action name.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;

public class FaceVerificationMonitor {

    public static void verifyFail(int errCode, String errMsg, String action) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", errCode);
        paramMap.put("message", errMsg);
        // The action is passed through unchanged, so the caller decides how failures are grouped.
        ExceptionReporter.reportError(getBusiness(), getName(), action, "人脸验证失败", paramMap);
    }

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "face_verification";
    }

    public static void verifySuccess() {
        Skyeye.reportEvent(getBusiness(), getName(), "face_verification_success", null);
    }

}
