/*
 * Shows an alert that offers a voice-call verification code. It reads the phone number, the
 * message text and a forget-password flag from its arguments. The flag picks the title, the
 * negative label and the view type passed to the metrics reports. Without the flag, the dialog
 * also records an account-risk error code. Callers inject listeners through the setters, and each
 * button forwards to its listener and reports a click metric. show falls back to a
 * state-loss-tolerant add if the normal show throws.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.exception.babel.ErrorCodeUtil;
import com.meituan.passport.exception.babel.MetricsUtil;

import java.util.Objects;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class VoiceConfirmDialogFragment extends androidx.fragment.app.DialogFragment {

    String mobile;
    boolean forgetPassword;

    public interface OnVoiceListener {
        void onVoiceNeeded(String sourceName);
    }

    OnVoiceListener mOnVoiceListener;
    DialogInterface.OnClickListener negativeListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must be present, since every lookup calls getArguments() without a null check.
        // When a key is absent, the field keeps its earlier value.
        if (getArguments().containsKey("mobile")) {
            mobile = getArguments().getString("mobile");
        }

        String content = null;
        if (getArguments().containsKey("content")) {
            content = getArguments().getString("content");
        }

        if (getArguments().containsKey("forget_password")) {
            forgetPassword = getArguments().getBoolean("forget_password", false);
        }

        // An empty number schedules a dismissal, but the method still goes on to build and return
        // a dialog.
        if (TextUtils.isEmpty(mobile)) {
            dismissAllowingStateLoss();
        }
        FragmentActivity activity = getActivity();
        // This throws NullPointerException if the fragment is not attached to an activity.
        Objects.requireNonNull(activity);
        Context context = (Context) activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String viewType;
        if (forgetPassword) {
            builder.setTitle(R.string.passport_account_voice_code);
            viewType = "语音验证码弹窗";
        } else {
            builder.setTitle(R.string.passport_account_tip);
            ErrorCodeUtil.addStringErrorCode("账号风险提示");
            viewType = "账号风险提示弹窗";
        }
        MetricsUtil.reportRetryGetCodeDialogShow(viewType);
        builder.setMessage(content);
        // Both the positive-button lambda and the negative-button listener read this value, so
        // their click reports name the same dialog type as the show report.
        String finalViewType = viewType;
        builder.setPositiveButton(R.string.passport_voice_call_phone_now, (dialogInterface, i) -> {
                    if (mOnVoiceListener != null) {
                        // The voice request is always sent with an empty source name.
                        mOnVoiceListener.onVoiceNeeded("");
                    }
                    MetricsUtil.reportRetryGetCodeDialogClick(finalViewType, "接听语音验证码");
                }
        );
        // In forget-password mode the negative button reads "not used"; otherwise it reads
        // "cancel". The listener is optional, hence the null check before forwarding.
        builder.setNegativeButton(forgetPassword ? R.string.passport_unbind_not_used : R.string.passport_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (negativeListener != null) {
                    negativeListener.onClick(dialog, which);
                }
                MetricsUtil.reportRetryGetCodeDialogClick(finalViewType, forgetPassword ? "不用了" : "取消");


            }
        });

        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show can throw, for example after state is saved. Any exception falls through to a
        // direct add committed with state loss allowed.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * This is a plain field, so the listener must be set before the user taps, and it is lost if
     * the system recreates the fragment.
     */
    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    /**
     * Like the negative listener, this is not restored on recreation, and the positive button then
     * only reports its metric.
     */
    public void setOnVoiceListener(OnVoiceListener listener) {
        mOnVoiceListener = listener;
    }

}
