/*
 * Builds the parameter maps for second-verification reports under business biz_passport and name
 * second_yoda_verify. Failures are sent through ExceptionReporter.reportError and successes
 * through Skyeye.reportEvent. Both report methods first call addThirdTypeParam, so the from and
 * thirdType keys are set the same way on either path, and getBusiness and getName supply the
 * shared identifiers.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

/**
 * - business: biz_passport
 *   name: second_yoda_verify
 */
public class SecondYodaVerifyMonitor {

    /**
     * @param thirdType 第三方的名字
     */
    private static HashMap<String, Object> addThirdTypeParam(String thirdType, boolean isBinded) {
        HashMap<String, Object> params = new HashMap<>();
        // Only these four third-party types get a from value derived from the bind state plus a
        // thirdType key; for example weixin with isBinded false yields from=oauth_login_unbinded
        // and thirdType=weixin.
        if (TextUtils.equals(thirdType, "tencent")
                || TextUtils.equals(thirdType, "weixin")
                || TextUtils.equals(thirdType, "wx_bridge")
                || TextUtils.equals(thirdType, "qq_bridge")) {
            if (isBinded) {
                //授权登录已绑定的唤起二次验证
                params.put("from", "oauth_login_binded");
            } else {
                //授权登录未绑定的唤起二次验证
                params.put("from", "oauth_login_unbinded");
            }
            params.put("thirdType", thirdType);
        } else {
            // Any other value, null included, is stored as from unchanged, e.g. account gives
            // from=account with no thirdType key.
            params.put("from", thirdType);
        }
        return params;
    }

    /**
     * 二次验证Yoda 校验失败
     */
    public static void verifyFail(int code, String message, String thirdType, boolean isBinded, String requestCode) {

        Map<String, Object> params = SecondYodaVerifyMonitor.addThirdTypeParam(thirdType, isBinded);

        params.put("code", code);
        params.put("message", message);
        // requestCode is passed in the position where the other monitors pass their action string.
        ExceptionReporter.reportError(getBusiness(), getName(), requestCode, "二次验证调用 Yoda 验证失败", params);

    }

    /**
     * 二次验证Yoda 校验成功
     */
    public static void verifySuccess(String thirdType, boolean isBinded) {

        HashMap<String, Object> params = SecondYodaVerifyMonitor.addThirdTypeParam(thirdType, isBinded);

        Skyeye.reportEvent(getBusiness(), getName(), "second_yoda_verify_success", params);
    }

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "second_yoda_verify";
    }
}
