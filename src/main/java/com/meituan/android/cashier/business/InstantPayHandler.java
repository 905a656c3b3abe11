/*
 * An error handler for instant payment requests that adds two error-code cases to BaseErrorHandler
 * and forwards results to an InstantPayCallback. Code 118021 shows a pay-later message, and code
 * 117003 shows a titled dialog whose button cancels the payment. Other codes fall back to the
 * type-based dialogs of the base class. handleFailure sends request code 4 to its own error dialog
 * and every other request to handleException.
 */
package com.meituan.android.cashier.business;

import static com.dianping.codelog.Constants.CodelogUtils.isActivityAlive;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.cashier.CashierStrings;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.common.CommonStrings;
import com.meituan.android.cashier.model.bean.OverloadPayBean;
import com.meituan.android.paybase.common.dialog.CommonDialog.DefaultDialogBuilder;
import com.meituan.android.paybase.dialog.PayDialog.DialogBuilder;
import com.meituan.android.paybase.downgrading.PayCashierHornConfigBean;
import com.meituan.android.paybase.retrofit.PayApiException;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;
import com.meituan.android.payrouter.utils.ProxyFactory;

import java.util.Objects;

public final class InstantPayHandler extends BaseErrorHandler {
    private final PayWaitGuard guard;
    private final InstantPayCallback callback;

    public InstantPayHandler(Activity activity, PayWaitGuard guard, InstantPayCallback callback) {
        super(activity);
        this.guard = guard;
        this.callback = callback;
    }

    @Override
    protected final void handleRetrofitError(@NonNull PayApiException error) {
        int errorCode = error.getCode();
        String message = error.getMessage();
        if (errorCode == 118021) {
            showMessageDialog(getString2(CommonStrings.cashier_common__error_msg_pay_later));
        } else if (errorCode == 117003) {
            Activity activity = getActivity();
            // Only this branch checks the activity. The 118021 branch and the fallback rely on the
            // base helpers.
            if (!isActivityAlive(activity)) {
                return;
            }
            DialogBuilder builder = new DefaultDialogBuilder(activity);
            builder.setMessage(message);
            builder.setTitle(error.getTitle());
            builder.setPositiveButton("知道了", InstantPayDialogListener.create(this));
            builder.create().show();
        } else {
            super.handleRetrofitError(error);
        }
    }

    public final void handleFailure(int reqCode, Exception exception) {
        Activity activity = getActivity();
        if (!isActivityAlive(activity)) {
            return;
        }
        // For request 4, the server message is shown only when it comes from a PayApiException and
        // is non-empty. Otherwise the try-later string is used, with no title.
        if (reqCode == 4) {
            PayErrorUtils.showErrorDialog(activity,
                    exception instanceof PayApiException && !TextUtils.isEmpty(exception.getMessage()) ?
                            exception.getMessage() :
                            activity.getString(CashierStrings.cashier__pay_error_msg_try_later),
                    null, MTCashierActivity.class);
        } else {
            handleException(exception);
        }
    }

    public final void onPaymentResult(OverloadPayBean overloadBean) {
        if (overloadBean == null) {
            return;
        }
        PayCashierHornConfigBean.resetGmDegrade();
        // Throws a NullPointerException when no guard was given, after the degrade reset has
        // already run.
        Objects.requireNonNull(guard);
        // A null overloadBean never reaches this line, so onSuccess always gets a pay type read
        // from a real bean.
        ProxyFactory.createProxyIfNull(InstantPayCallback.class, callback).onSuccess(overloadBean.getPayType());
    }

    static void cancelPayment(InstantPayHandler handler) {
        // Static so that the dialog listener can reach the private callback field.
        ProxyFactory.createProxyIfNull(InstantPayCallback.class, handler.callback).onCancel();
    }
}
