/*
 * Reports the get-ticket step of change-login: success as a Skyeye event and failure through
 * ExceptionReporter, both under changeLogin_getTicket and neither with parameters.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.skyeyemonitor.SkyEyeMonitorConstants;
import com.sankuai.meituan.skyeye.library.core.Skyeye;

public class ChangeLoginGetTicketMonitor {

    public static String getName() {
        return SkyEyeMonitorConstants.SKY_EYE_MODULE_CHANGE_LOGIN_GET_TICKET;
    }

    public static String getBusiness() {
        return SkyEyeMonitorConstants.SKY_EYE_BUSINESS;
    }

    /**
     * With null params, ExceptionReporter skips the recommend flag, sends a null extra to Babel
     * and logs "extra = null".
     */
    public static void getTicketFail() {
        ExceptionReporter.reportError(
                getBusiness(),
                getName(),
                "changeLogin_getTicket_failed",
                "获取 ticket 失败",
                null
        );
    }

    public static void getTicketSuccess() {
        Skyeye.reportEvent(
                getBusiness(),
                getName(),
                "changeLogin_getTicket_success",
                null
        );
    }

}
