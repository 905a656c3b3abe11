/*
 * Turns failed requests into dialogs on an activity that is held only weakly. handleException is
 * the single entry point: a PayApiException goes to handleRetrofitError, which picks a dialog by
 * the exception's type, and anything else goes to showDefaultError. Subclasses override those two
 * hooks and reuse the final helpers. Each helper reads the activity from the weak reference at the
 * moment it is called.
 */
package com.meituan.android.cashier.business;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.common.CommonStrings;
import com.meituan.android.paybase.common.dialog.CommonDialog.DefaultDialogBuilder;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.dialog.PayDialog.DialogBuilder;
import com.meituan.android.paybase.retrofit.PayApiException;
import com.meituan.android.paycommon.lib.config.HkeConfig;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;

import java.lang.ref.WeakReference;

public class BaseErrorHandler {
    /**
     * Weak so that a handler which outlives its screen does not keep the activity alive. Every use
     * must allow for get() returning null.
     */
    private final WeakReference<Activity> activityRef;

    public BaseErrorHandler(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public final void handleException(Exception exception) {
        if (exception instanceof PayApiException) {
            handleRetrofitError((PayApiException) exception);
        } else {
            showDefaultError();
        }
    }

    protected void handleRetrofitError(@NonNull PayApiException exception) {
        // Type 2 goes through PayErrorUtils with MTCashierActivity, and type 3 builds a plain
        // dialog. Every other type, listed or not, shows the same titled message.
        switch (exception.getType()) {
            case 1:
                showTitledDialog(exception.getMessage(), exception.getTitle());
                break;
            case 2:
                PayErrorUtils.showErrorDialog(this.getActivity(), exception.getMessage(), exception.getTitle(), MTCashierActivity.class);
                break;
            case 3: {
                Activity activity = this.getActivity();
                // Only type 3 checks for null here. The other branches pass whatever getActivity()
                // returns straight on.
                if (activity != null) {
                    DialogBuilder builder = new DefaultDialogBuilder(activity);
                    builder.setMessage(exception.getMessage());
                    builder.setTitle(exception.getTitle());
                    builder.create().show();
                }
                break;
            }
            case 4:
                showTitledDialog(exception.getMessage(), exception.getTitle());
                break;
            case 5:
                showTitledDialog(exception.getMessage(), exception.getTitle());
                break;
            case 6:
                showTitledDialog(exception.getMessage(), exception.getTitle());
                break;
            default:
                showTitledDialog(exception.getMessage(), exception.getTitle());
                break;
        }
    }

    protected final Activity getActivity() {
        return activityRef.get();
    }

    protected final String getString2(@StringRes int id) {
        // Resolves through the application context from HkeConfig, so the text is still available
        // after the activity has been collected.
        return HkeConfig.getContext().getApplicationContext().getString(id);
    }

    protected void showDefaultError() {
        showMessageDialog(getString2(CommonStrings.paycommon__error_msg_load_later));
    }

    protected final void showMessageDialog(String s) {
        DialogUtils.showMessage(getActivity(), s);
    }

    protected final void showTitledDialog(String message, String title) {
        DialogUtils.showTitledMessage(getActivity(), message, title);
    }
}
