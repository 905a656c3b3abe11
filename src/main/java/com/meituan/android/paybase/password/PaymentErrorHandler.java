/*
 * Turns a payment exception into a dialog on the given activity. For a PayException, levels 2 and
 * 3 build a DefaultDialog that carries the message and code, and every other level goes through
 * DialogUtils.showMessageWithCode. Any other exception, including null, shows a generic load-later
 * string. isErrorCodeFive lets callers test separately for the payment-locked level 5, which
 * showPaymentError handles like any other level.
 */
package com.meituan.android.paybase.password;

import android.app.Activity;

import com.meituan.android.paybase.Strings;
import com.meituan.android.paybase.common.dialog.DefaultDialog;
import com.meituan.android.paybase.dialog.BaseDialog;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

public final class PaymentErrorHandler {

    private static final int NEED_TO_RESET_PAY_PASSWORD = 1;

    private static final int ERROR_HANDLED = 2;

    private static final int LOCK_BANKCARD = 3;

    private static final int PAYMENT_LOCKED = 5;

    @MTPaySuppressFBWarnings("DB_DUPLICATE_SWITCH_CLAUSES")
    public static void showPaymentError(Activity activity, Exception e) {
        // With a null activity there is nothing to show the dialog on, so the error is dropped
        // silently.
        if (activity == null) {
            return;
        }
        if (e instanceof PayException) {
            final PayException apiException = (PayException) e;
            // Level 1 and the default branch make the same call, because e and apiException are
            // the same object.
            switch (apiException.getLevel()) {
                case LOCK_BANKCARD:
                case ERROR_HANDLED:
                    BaseDialog.Builder dialogBuilder = new DefaultDialog.Builder(activity);
                    dialogBuilder.setMessage(e.getMessage());
                    dialogBuilder.setCode(apiException.getCode());
                    dialogBuilder.build().show();
                    break;
                case NEED_TO_RESET_PAY_PASSWORD:
                    DialogUtils.showMessageWithCode(activity, e.getMessage(), apiException.getCode());
                    break;
                default:
                    DialogUtils.showMessageWithCode(activity, apiException.getMessage(), apiException.getCode());
            }
        } else {
            DialogUtils.showMessage(activity, activity.getString(Strings.paybase__error_msg_load_later));
        }
    }

    /**
     * True only for a PayException whose level is 5; null and every other exception give false.
     */
    public static boolean isErrorCodeFive(Exception e) {
        return e instanceof PayException && ((PayException) e).getLevel() == PAYMENT_LOCKED;
    }
}
