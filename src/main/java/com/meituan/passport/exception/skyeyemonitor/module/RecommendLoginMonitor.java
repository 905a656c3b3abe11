/*
 * Reports how a recommended-login attempt ended: success, plain failure, fallback to the normal
 * login page, or a switch to verification-code login. Each failure path returns early unless
 * ErrorCodeUtil holds a last code for key 1, and every report ends with clearCode, which drops
 * that code. The static useDynamicLogin flag is set only through clearCode(true). While it is set,
 * the reported login type is the fixed verification-code label; any later report that clears with
 * false resets it.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.utils.LoginFunnelManager;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

public class RecommendLoginMonitor {
    private static final String RECOMMEND_CUSTOM_METRIC = "biz_passport_recommend_login";
    /**
     * True only from a useDynamicLogin() report until the next report that clears with false.
     */
    private static boolean useDynamicLogin;

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "recommend_login";
    }

    public static void jumpToNormalLogin() {
        String code = ErrorCodeUtil.getLastCode(1);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String action = getName() + "_failed_normal_login_page";
        // The error report and the metric share this one tag map.
        Map<String, Object> tagMap = getParamsMap(false);
        // 记录失败信息
        ExceptionReporter.reportError(getBusiness(), getName(), action, "错误处理中降级到起始页", tagMap);

        MetricsUtil.reportBabelLogBridge(RECOMMEND_CUSTOM_METRIC, tagMap, 0, tagMap);

        clearCode(false);
    }

    /**
     * Reports the switch to code login, then sets the flag so later reports label the login type
     * as code login.
     */
    public static void useDynamicLogin() {
        String code = ErrorCodeUtil.getLastCode(1);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String action = getName() + "_change_code";
        Map<String, Object> tagMap = getParamsMap(false);
        // 记录失败信息
        ExceptionReporter.reportError(getBusiness(), getName(), action, "降级成验证码", tagMap);

        MetricsUtil.reportBabelLogBridge(RECOMMEND_CUSTOM_METRIC, tagMap, 0, tagMap);

        clearCode(true);
    }

    /**
     * Success reports even when no code is stored. getParamsMap still reads the key-1 error path
     * before clearCode drops the code.
     */
    public static void loginSuccess() {
        String action = getName() + "_success";
        Skyeye.reportEvent(getBusiness(), getName(), action, null);
        Map<String, Object> tagMap = getParamsMap(true);
        MetricsUtil.reportBabelLogBridge(RECOMMEND_CUSTOM_METRIC, tagMap, 1, tagMap);
        clearCode(false);
    }

    public static void lastLoginFailed() {
        String code = ErrorCodeUtil.getLastCode(1);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String action = getName() + "_failed";
        Map<String, Object> tagMap = getParamsMap(false);
        // 记录失败信息
        ExceptionReporter.reportError(getBusiness(), getName(), action, "失败", tagMap);

        MetricsUtil.reportBabelLogBridge(RECOMMEND_CUSTOM_METRIC, tagMap, 0, tagMap);

        clearCode(false);
    }

    /**
     * code is the string "1" on success and otherwise the last code for key 1; loginType and path
     * are added in both cases.
     */
    private static Map<String, Object> getParamsMap(final boolean isSuccess) {
        Map<String, Object> map = new HashMap<>();

        if (isSuccess) {
            map.put("code", "1");
        } else {
            map.put("code", ErrorCodeUtil.getLastCode(1));
        }
        map.put("loginType", getRealLoginTypeRecommendMode());
        map.put("path", ErrorCodeUtil.getErrorPath(1));
        return map;
    }

    private static String getRealLoginTypeRecommendMode() {
        // While the flag is set, the recommend show type is ignored.
        if (useDynamicLogin) {
            return "短信-语音验证码登录";
        }
        int dynamicLoginType = RecommendHelper.getInstance().getRecommendShowType();
        String loginType = RecommendUserManager.getInstance().getRealLoginType(dynamicLoginType);
        return LoginFunnelManager.getInstance().getRealType(loginType);
    }

    /**
     * Always clears the stored code; afterwards the flag equals changeCode.
     */
    private static void clearCode(boolean changeCode) {
        ErrorCodeUtil.clearErrorCode(1);
        if (changeCode) {
            useDynamicLogin = true;
        } else {
            useDynamicLogin = false;
        }
    }
}
