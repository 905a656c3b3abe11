package com.meituan.android.cashier.exception;

import com.meituan.android.cashier.NativeStandardCashierAdapter;
import com.meituan.android.cashier.R;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.common.ICashier;
import com.meituan.android.paybase.common.dialog.PayDialog;
import com.meituan.android.paybase.dialog.BaseDialog;
import com.meituan.android.paybase.retrofit.PayApiException;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paycommon.lib.exception.BaseExceptionHandler;
import com.meituan.android.paycommon.lib.utils.PayExceptionUtils;

/**
 * Routes cashier exceptions. Every exception is reported first. PayApiExceptions then get
 * code-specific handling, and all others go to the base handler.
 */
public abstract class PayExceptionHandler extends BaseExceptionHandler {
    private MTCashierActivity activity;

    /**
     * Create the payment exception handler.
     *
     * @param activity the activity for which exceptions will be handled
     */
    protected PayExceptionHandler(MTCashierActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Reports the exception, then handles it.
     *
     * @param e the exception to handle
     */
    @Override
    public final void handleException(Exception e) {
        // Reporting runs before any branch. The super calls here and in dealPayException bypass
        // this override, so each exception is reported only once.
        reportPayException(e);
        if (e instanceof PayApiException) {
            dealPayException((PayApiException) e);
        } else {
            super.handleException(e);
        }
    }

    /**
     * Handle an exception which has no associated pay type by showing the pay-later message.
     *
     * @param e instance of derived from exception
     */
    @Override
    protected final void handleNoPayException(Exception e) {
        showMessage(R.string.cashier__error_msg_pay_later);
        PayLogger.reportError("GoHelloPayAndDirectPayExceptionHandler_handleNoPayException",
                e.getMessage());
    }

    /**
     * Emit an appropriate exception report.
     *
     * @param e instance of derived from exception
     */
    protected abstract void reportPayException(Exception e);

    /**
     * Returns an empty string when the activity's cashier is not a NativeStandardCashierAdapter,
     * which includes a null cashier.
     */
    protected final String getPayType() {
        ICashier cashier = activity.getCashier();
        if (cashier instanceof NativeStandardCashierAdapter) {
            return ((NativeStandardCashierAdapter) cashier).getPayType();
        }
        return "";
    }

    /**
     * Static entry point for DialogExitListener, which cannot reach the private activity field.
     */
    static void onDialogConfirmed(PayExceptionHandler handler) {
        handler.activity.finishCashier(1);
    }

    /**
     * Shows the exception's message and level for the cashier activity.
     *
     * @param payApiException pay api exception
     */
    @Override
    protected final void showPayException(PayApiException payApiException) {
        PayExceptionUtils.showExceptionDialog(hostActivity, payApiException.getMessage(), payApiException.getLevel(),
                MTCashierActivity.class);
    }

    private void dealPayException(PayApiException exception) {
        int errCode = exception.getCode();
        String errMsg = exception.getMessage();
        PayLogger.reportError("GoHelloPayAndDirectPayExceptionHandler_dealPayException",
                errMsg + errCode);

        // Codes not listed here fall through to the base handler's generic treatment.
        switch (errCode) {
            case 117003:
                // This code gets a dialog whose only button finishes the cashier, instead of a
                // passing message.
                BaseDialog.Builder payAlertBuilder = new PayDialog.Builder(activity);
                payAlertBuilder.setMessage(errMsg);
                payAlertBuilder.setLevel(exception.getLevel());
                payAlertBuilder.setPositiveButton("知道了", DialogExitListener.create(this));
                payAlertBuilder.build()
                        .show();
                break;
            case 118021:
                showMessage(R.string.cashier__error_msg_pay_later);
                break;
            default:
                super.handleException(exception);
                break;
        }

    }

}
