/*
 * Error callback for the JS thread priority manager that logs the current stack trace and does not
 * use the error message.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import com.meituan.msc.common.utils.JsThreadPriorityManager;
import com.meituan.msc.modules.reporter.MSCLogger;

final class ErrorReportCallback implements JsThreadPriorityManager.ErrorCallback {
    @Override
    public void onError(String errorMsg) {
        MSCLogger.logStackTrace();
    }
}
