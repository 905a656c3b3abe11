/*
 * Reports refresh-token results: success as an event and failure as an error. For an ApiException,
 * the code, message and type are attached, and a code of 401 or 403 selects its own error type
 * while any other code gives refresh_token_failed_other. Any other throwable, including null, is
 * reported as refresh_token_failed_other with no data.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class RefreshTokenMonitor {
    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "refresh_token";
    }

    public static void refreshSucceed() {
        Skyeye.reportEvent(getBusiness(), getName(), "refresh_token_success", null);
    }

    public static void refreshFailed(Throwable e) {
        if (e instanceof ApiException) {
            String errorType = "refresh_token_failed_other";
            ApiException e1 = (ApiException) e;
            Map<String, Object> map = new HashMap<>();
            map.put("code", e1.code);
            map.put("message", e1.getMessage());
            map.put("type", e1.type);
            int apiCode = e1.code;
            // The API code field is compared with the standard HTTP status constants.
            if (apiCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                errorType = "refresh_token_failed_401";
            } else if (apiCode == HttpURLConnection.HTTP_FORBIDDEN) {
                errorType = "refresh_token_failed_403";
            }

            ExceptionReporter.reportError(getBusiness(), getName(), errorType, "刷新失败", map);
        } else {
            ExceptionReporter.reportError(getBusiness(), getName(), "refresh_token_failed_other", "刷新失败", null);
        }
    }
}
