/*
 * Reports Yoda verification results for the one-step verification flow, and tags each report with
 * the login's source. addThirdTypeParam builds the shared source map: verifyFail adds code and
 * message to it, and verifySuccess sends it as is. needResponseCode is a separate predicate that
 * uses none of this.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次验证调用Yoda验证
 */

public class FirstYodaVerifyMonitor {

    /**
     * A third-party channel goes under thirdType, and from becomes the bound or unbound label
     * picked by hasBind. For example, ("weixin", false) gives thirdType=weixin and
     * from=oauth_login_unbinded. Any other channel is copied straight into from, and hasBind is
     * ignored.
     */
    private static HashMap<String, Object> addThirdTypeParam(String loginChannel, boolean hasBind) {
        HashMap<String, Object> paramMap = new HashMap<>();
        if (isThirdPartyLogin(loginChannel)) {
            paramMap.put("thirdType", loginChannel);
            String from = hasBind ? "oauth_login_binded" : "oauth_login_unbinded";
            paramMap.put("from", from);
        } else {
            paramMap.put("from", loginChannel);
        }
        return paramMap;
    }

    /**
     * Matches exactly four channel strings. TextUtils.equals returns false for a null channel
     * against these literals, so a null channel counts as not third-party and goes into from as
     * null.
     */
    private static boolean isThirdPartyLogin(String loginChannel) {
        return TextUtils.equals(loginChannel, "tencent")
                || TextUtils.equals(loginChannel, "weixin")
                || TextUtils.equals(loginChannel, "wx_bridge")
                || TextUtils.equals(loginChannel, "qq_bridge");
    }

    public static void verifyFail(int errCode, String errMsg, String loginChannel, boolean hasBind, String action) {
        Map<String, Object> paramMap = addThirdTypeParam(loginChannel, hasBind);
        // The keys code and message never clash with thirdType or from, so nothing the source map
        // holds is overwritten.
        paramMap.put("code", errCode);
        paramMap.put("message", errMsg);
        ExceptionReporter.reportError(getBusiness(), getName(), action, "一次验证调用 Yoda 验证失败", paramMap);
    }

    public static void verifySuccess(String loginChannel, boolean hasBind) {
        HashMap<String, Object> paramMap = addThirdTypeParam(loginChannel, hasBind);
        Skyeye.reportEvent(getBusiness(), getName(), "first_yoda_verify_success", paramMap);
    }

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "first_yoda_verify";
    }

    /**
     * True only when the call came from one-click login and the type is not "dynamic". For
     * example, ("dynamic", true) gives false, (null, true) gives true, and any type with false
     * gives false.
     */
    public static boolean needResponseCode(String type, boolean fromOneClickLogin) {
        return !TextUtils.equals(type, "dynamic") && fromOneClickLogin;
    }

}
