/*
 * Reports the overall outcome of a login attempt, both to the event or error reporter and as a
 * custom metric. The caller stores the login type with setCurrentLoginType. loginSuccess or
 * loginFailed then read it together with ErrorCodeUtil.getLastCode(2), send the reports, and call
 * clearCode so the next attempt starts empty. This state is static and shared by every caller.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.facebook.newarch.react.uimanager.drawable.d_2;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.utils.LoginFunnelManager;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class PassportTotalLoginMonitor {
    private static final String PASSPORT_GLOBAL_CUSTOM_METRIC = "biz_passport_login_process";
    /**
     * Empty between attempts: setCurrentLoginType sets it, and clearCode resets it after each
     * report.
     */
    private static String currentLoginType = "";

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "login_process";
    }

    public static void loginSuccess() {
        String action = getName() + "_success";
        Skyeye.reportEvent(getBusiness(), getName(), action, null);
        Map<String, Object> tagMap = getParamsMap(true, currentLoginType);
        MetricsUtil.reportBabelLogBridge(PASSPORT_GLOBAL_CUSTOM_METRIC, tagMap, 1, tagMap);
        clearCode();
    }

    public static void loginFailed() {
        // With no stored code nothing is reported and nothing is cleared, so the stored login type
        // carries over to the next call.
        String code = ErrorCodeUtil.getLastCode(2);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String action = getName() + "_failed";
        Map<String, Object> tagMap = getParamsMap(false, currentLoginType);
        // The metric call receives the map before path is added; path is written into the same map
        // afterwards for the error report.
        MetricsUtil.reportBabelLogBridge(PASSPORT_GLOBAL_CUSTOM_METRIC, tagMap, 0, tagMap);
        tagMap.put("path", ErrorCodeUtil.getErrorPath(2));
        // 记录失败信息
        ExceptionReporter.reportError(getBusiness(), getName(), action, "失败", tagMap);
        clearCode();
    }

    public static void setCurrentLoginType(String loginType) {
        currentLoginType = loginType;
    }

    public static String getCurrentLoginType() {
        return currentLoginType;
    }

    /**
     * On success, code is always the string "1". processable is still taken from any leftover last
     * code: a code found in processableErrorList gives true, and any other code gives false. With
     * no code, success gives true and failure gives false.
     */
    private static Map<String, Object> getParamsMap(final boolean isSuccess, String loginType) {
        Map<String, Object> map = new HashMap<>();
        String code = ErrorCodeUtil.getLastCode(2);
        if (isSuccess) {
            map.put("code", "1");
            map.put("isSuccess", "1");
        } else {
            map.put("code", code);
            map.put("isSuccess", "0");
        }
        if (!TextUtils.isEmpty(code)) {
            int errorCode = d_2.g(code, -999);
            if (ErrorCodeUtil.processableErrorList.contains(errorCode)) {
                map.put("processable", "true");
            } else {
                map.put("processable", "false");
            }
        } else {
            if (isSuccess) {
                map.put("processable", "true");
            } else {
                map.put("processable", "false");
            }
        }

        if (!TextUtils.isEmpty(loginType)) {
            map.put("loginType", loginType);
        }
        // loginPageType is always set, even when loginType is empty and the loginType key is
        // skipped.
        map.put("loginPageType", MetricsUtil.convertLoginPageType(LoginFunnelManager.getInstance().getStringLoginType(loginType)));
        return map;
    }


    private static void clearCode() {
        ErrorCodeUtil.clearErrorCode(2);
        currentLoginType = "";
    }
}
