/*
 * Sends change_portrait_success as a Skyeye event after a successful portrait change; a failure
 * goes through ExceptionReporter with the caller's code and message, so it also reaches Babel and
 * Logan.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.SkyEyeMonitorConstants;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报修改用户头像接口调用的结果
 */
public class ChangePortraitMonitor {

    public static void changeSuccess() {
        Skyeye.reportEvent(
                getBusiness(),
                getName(),
                "change_portrait_success",
                null
        );
    }

    /**
     * Both values go into a new map, for example changeFail(500, msg) sends {code=500,
     * message=msg}; a null msg is kept as a null value.
     */
    public static void changeFail(int code, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("message", msg);

        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "change_portrait_failed",
                "修改头像桥流程失败",
                params
        );
    }

    public static String getName() {
        return SkyEyeMonitorConstants.SKY_EYE_MODULE_CHANGE_PORTRAIT;
    }

    public static String getBusiness() {
        return SkyEyeMonitorConstants.SKY_EYE_BUSINESS;
    }
}
