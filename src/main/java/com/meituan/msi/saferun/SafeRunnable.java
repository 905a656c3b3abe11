/*
 * Runs subclass work in safeRun and turns any Throwable it throws into an error report instead of
 * letting it escape run. The report goes to whichever of the two optional contexts was set by the
 * constructor, and the message is always written to the log.
 */
package com.meituan.msi.saferun;

import android.text.TextUtils;

import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.log.ApiLog;

public abstract class SafeRunnable implements Runnable {

    MsiCustomContext msiCustomContext;

    MsiContext msiContext;

    public SafeRunnable() {
    }

    public SafeRunnable(MsiContext context) {
        this.msiContext = context;
    }

    public SafeRunnable(MsiCustomContext customContext) {
        this.msiCustomContext = customContext;
    }

    @Override
    public void run() {
        // Catching Throwable rather than Exception means Errors are reported too and never reach
        // the thread that runs this task.
        try {
            safeRun();
        } catch (Throwable t) {
            String errorMsg;
            // A null or empty message falls back to a fixed text, so both contexts and the log
            // always get a non-empty string.
            if (!TextUtils.isEmpty(t.getMessage())) {
                errorMsg = t.getMessage();
            } else {
                errorMsg = "exception occur in execute run method";
            }
            if (msiContext != null) {
                msiContext.onError(errorMsg, MSIError.getGeneralError(57990));
            }
            if (msiCustomContext != null) {
                msiCustomContext.onError(
                        500,
                        errorMsg,
                        MSIError.getGeneralError(57990));
            }
            ApiLog.loganLogic(errorMsg);
        }
    }

    public abstract void safeRun();
}
