package com.meituan.android.paycommon.lib.exception;

import android.app.Activity;

import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.retrofit.PayApiException;

/**
 * Shows a page's request errors: a pay API error with its message and code, anything else as the
 * page decides.
 */
public abstract class BaseExceptionHandler {
    protected final Activity hostActivity;

    protected BaseExceptionHandler(Activity activity) {
        this.hostActivity = activity;
    }

    public void handleException(Exception e) {
        if (e instanceof PayApiException) {
            showPayException((PayApiException) e);
        } else {
            handleNoPayException(e);
        }
    }

    protected void showPayException(PayApiException exception) {
        DialogUtils.showMessageWithCode(hostActivity, exception.getMessage(), exception.getCode());
    }

    protected abstract void handleNoPayException(Exception e);

    protected final void showMessage(int messageRes) {
        DialogUtils.showMessage(hostActivity, messageRes);
    }
}
