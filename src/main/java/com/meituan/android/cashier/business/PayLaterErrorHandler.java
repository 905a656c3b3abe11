/*
 * An error handler for pay-later requests. Unlike the base class, it requires a live activity
 * before handling any API error. Code 118021 shows a pay-later message, code 117003 shows a titled
 * dialog whose button calls onPayLater, and other codes go to PayErrorUtils.showApiError. Errors
 * that are not API errors show a pay-later message resource instead of the base load-later text,
 * and notifyPayResult forwards a result string to the callback.
 */
package com.meituan.android.cashier.business;

import static com.dianping.codelog.Constants.CodelogUtils.isActivityAlive;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.android.cashier.CashierStrings;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.model.bean.PayResultBean;
import com.meituan.android.paybase.common.dialog.CommonDialog.DefaultDialogBuilder;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.dialog.PayDialog.DialogBuilder;
import com.meituan.android.paybase.retrofit.PayApiException;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;
import com.meituan.android.payrouter.utils.ProxyFactory;

import java.util.Objects;

public final class PayLaterErrorHandler extends BaseErrorHandler {
    private final PayWaitGuard guard;
    private final PayLaterCallback callback;

    public PayLaterErrorHandler(Activity activity,
                                PayWaitGuard guard,
                                PayLaterCallback callback) {
        super(activity);
        this.guard = guard;
        this.callback = callback;
    }

    @Override
    protected final void handleRetrofitError(@NonNull PayApiException error) {
        Activity activity = getActivity();
        // A dead activity drops the error silently, even for codes that would only show a message.
        if (!isActivityAlive(activity)) {
            return;
        }

        int errorCode = error.getCode();
        String message = error.getMessage();
        if (errorCode == 118021) {
            showMessageDialog(getString2(CashierStrings.cashier_common__error_msg_pay_later));
        } else if (errorCode == 117003) {
            DialogBuilder builder = new DefaultDialogBuilder(activity);
            builder.setMessage(message);
            builder.setTitle(error.getTitle());
            builder.setPositiveButton("知道了", PayLaterDialogListener.create(this));
            builder.create().show();
        } else {
            PayErrorUtils.showApiError(activity, error, MTCashierActivity.class);
        }
    }

    @Override
    protected final void showDefaultError() {
        DialogUtils.showMessageRes(getActivity(), CashierStrings.cashier__error_msg_pay_later);
    }

    public final void notifyPayResult(PayResultBean payResult) {
        if (payResult == null) {
            return;
        }
        // Throws a NullPointerException when no guard was given. A null payResult has already
        // returned above.
        Objects.requireNonNull(guard);
        ProxyFactory.createProxyIfNull(PayLaterCallback.class, callback).onPayLaterResult(payResult.getResult());
    }

    static void cancelPayment(PayLaterErrorHandler handler) {
        // Static so that the dialog listener can reach the private callback field.
        ProxyFactory.createProxyIfNull(PayLaterCallback.class, handler.callback).onPayLater();
    }
}
