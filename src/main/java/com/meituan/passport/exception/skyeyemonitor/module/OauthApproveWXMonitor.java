/*
 * Reports the result of the WX authorization step. Success is sent as a fixed Skyeye event, and
 * every failure as an error report with the code and message.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;

/**
 * WX进入授权页
 */
public class OauthApproveWXMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "wx_login_oauth";
    }

    public static void loginSuccess() {
        Skyeye.reportEvent(getBusiness(), getName(), "wx_login_oauth_success", null);
    }

    public static void loginOtherException(int errCode, String errMsg, boolean isCancel) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", errCode);
        paramMap.put("message", errMsg);
        // isCancel picks between the cancel action and the failed action. The map is the same in
        // both, so cancels and failures are counted apart but carry identical fields.
        if (isCancel) {
            ExceptionReporter.reportError(getBusiness(), getName(), "wx_login_oauth_cancel", "三方授权取消", paramMap);
        } else {
            ExceptionReporter.reportError(getBusiness(), getName(), "wx_login_oauth_failed", "三方授权失败", paramMap);
        }
    }
}
