/*
 * Reports the state of the one-key operator login switch. An open switch goes out as a normal
 * event; a closed switch goes out as an error that also carries the result code.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class OperatorLoginSwitchMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "passport_operator_login_switch";
    }

    public static void switchOpen(String phoneNum) {
        Map<String, Object> map = new HashMap<>();
        // A null or empty phone number is stored as the literal text "null", so the phoneNum key
        // is always present in the report.
        map.put("phoneNum", TextUtils.isEmpty(phoneNum) ? "null" : phoneNum);
        Skyeye.reportEvent(getBusiness(), getName(), "passport_operator_switch_open", map);
    }

    public static void switchClosed(String phoneNum, int code) {
        Map<String, Object> map = new HashMap<>();
        map.put("phoneNum", TextUtils.isEmpty(phoneNum) ? "null" : phoneNum);
        map.put("code", code);
        ExceptionReporter.reportError(getBusiness(), getName(), "passport_operator_switch_closed", "一键登录开关关闭", map);
    }
}
