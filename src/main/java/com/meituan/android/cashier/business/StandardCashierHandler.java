/*
 * Handles errors from the standard cashier request. It reports to MTCashierActivity when that is
 * the host, logs a status and a trace, and shows a dialog. API errors are split by code: 117003 is
 * logged as "alreadyPayed" and gets a dialog whose button calls CashierFlowCallback.onDismiss,
 * while other codes are logged as failed. Any other exception asks once for a retry through
 * onRetryRequested, and from the second one on shows a load-later error dialog.
 */
package com.meituan.android.cashier.business;

import static com.dianping.codelog.Constants.CodelogUtils.isActivityAlive;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.CashierStrings;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.newrouter.CashierFragmentHolder;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.util.CashierLogger;
import com.meituan.android.paybase.common.dialog.CommonDialog.DefaultDialogBuilder;
import com.meituan.android.paybase.dialog.PayDialog.DialogBuilder;
import com.meituan.android.paybase.retrofit.PayApiException;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;

import java.lang.ref.WeakReference;

public final class StandardCashierHandler extends CashierFragmentHolder {
    /**
     * Package-private so that StandardDialogListener can call onDismiss.
     */
    final CashierFlowCallback callback;
    private final WeakReference<Activity> activityRef;
    /**
     * Never reset, so only the first non-API error in this handler's life triggers a retry.
     */
    private boolean retried;

    public StandardCashierHandler(FragmentActivity activity,
                                  NewCashierParams params,
                                  CashierFlowCallback callback) {
        super(activity, params);
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    public final void handleError(Exception e) {
        Activity activity = activityRef.get();
        if (!isActivityAlive(activity)) {
            return;
        }

        if (e instanceof PayApiException) {
            PayApiException exp = (PayApiException) e;
            // Read again from the weak reference, because the activity may have been collected
            // since the check above.
            Activity activity1 = activityRef.get();
            if (!isActivityAlive(activity1)) {
                return;
            }

            int errCode = exp.getCode();
            String message = exp.getMessage();
            boolean cashierActivity = activity1 instanceof MTCashierActivity;

            if (cashierActivity) {
                MTCashierActivity mtCashierActivity = (MTCashierActivity) activity1;
                // Every API error is reported to the host first, with its code as text, before the
                // handling for each code.
                mtCashierActivity.showError(String.valueOf(errCode), message);
            }

            if (errCode == 117003) {
                CashierLogger.logStatus(getParams().getCashierUniqueId(),
                        "alreadyPayed",
                        "standard_cashier");
                CashierLogger.logTrace(getParams().getCashierRouterTrace(), "standard-cashier already payed");
                DialogBuilder builder = new DefaultDialogBuilder(activity1);
                builder.setMessage(message);
                builder.setTitle(exp.getTitle());
                builder.setPositiveButton("知道了", StandardDialogListener.create(this));
                builder.create().show();
            } else {
                CashierLogger.logStatus(getParams().getCashierUniqueId(), "failed", "standard_cashier");
                CashierLogger.logTrace(getParams().getCashierRouterTrace(), "standard-cashier error");
                if (cashierActivity) {
                    ((MTCashierActivity) activity1).setStatus("fail");
                }
                PayErrorUtils.showErrorDialog(activity1, message, exp.getTitle(), MTCashierActivity.class);
            }
            return;
        }

        // On every non-API error, retried or not, the host is marked failed with the fixed code
        // "9999999".
        if (activity instanceof MTCashierActivity) {
            MTCashierActivity mtCashierActivity = (MTCashierActivity) activity;
            mtCashierActivity.setStatus("fail");
            mtCashierActivity.showError("9999999", "unknown exception in the /cashier/dispatcher");
        }

        // For example, a first network failure sets retried and calls onRetryRequested. If the
        // retry fails too, this branch is skipped and the error dialog with an empty title
        // appears.
        if (!retried) {
            retried = true;
            callback.onRetryRequested();
        } else {
            Activity activity2 = activityRef.get();
            if (!isActivityAlive(activity2)) {
                return;
            }
            CashierLogger.logStatus(getParams().getCashierUniqueId(), "net_error", "standard_cashier");
            CashierLogger.logTrace(getParams().getCashierRouterTrace(), "standard-cashier net error");
            PayErrorUtils.showErrorDialog(activity2, activity2.getString(CashierStrings.paycommon__error_msg_load_later), "", MTCashierActivity.class);
        }
    }
}
