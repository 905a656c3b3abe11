/*
 * Reports identify-verification outcomes. Success forwards the caller's map unchanged as a Skyeye
 * event. Failure maps the ApiException code to one of three error actions, each with its own
 * description.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

/**
 * 二次放号监控
 *
 */
public class IdentifyVerificationMonitor {

    public static void identifyVerificationFailed(ApiException exception) {
        // A null exception is dropped, and nothing is reported.
        if (exception == null) {
            return;
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", exception.code);
        paramMap.put("message", exception.getMessage());
        paramMap.put("type", exception.type);

        // Codes 101202, 101203 and 101211 go to the asset-check action, and 101144 and 101135 go
        // to the risk-rejection action. Every other code goes to the generic failed action. The
        // same code, message and type map is sent in each case.
        switch (exception.code) {
            case 101202:
            case 101203:
            case 101211:
                ExceptionReporter.reportError(getBusiness(), getName(), "identify_verification_moneycheck", "二次放号资产校验", paramMap);
                break;
            case 101144:
            case 101135:
                ExceptionReporter.reportError(getBusiness(), getName(), "identify_verification_risk_rejection", "风控拒绝", paramMap);
                break;
            default:
                ExceptionReporter.reportError(getBusiness(), getName(), "identify_verification_failed", "二次放号失败", paramMap);
                break;
        }
    }

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "identify_verification";
    }

    public static void identifyVerificationSuccess(Map<String, Object> paramMap) {
        Skyeye.reportEvent(getBusiness(), getName(), "identify_verification_success", paramMap);
    }
}
