/*
 * Shows a two-button warning dialog. Its message, button labels, size flag and suggested button
 * travel in the arguments Bundle, while the two click listeners are held only in instance fields.
 * Builder.build writes the non-empty strings, the Small flag and the Expect value into the Bundle
 * and attaches the listeners. onViewCreated reads the values back and falls back to default
 * labels. It then pads the background when small, colours the suggested button and wires both
 * clicks. Each button runs its listener, if one is set, and then dismisses the dialog.
 */
package com.meituan.passport.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.passport.R;
import com.meituan.passport.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 提示dialog,警告
 */
@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class WarningDialog extends DialogFragment {

    // Source-only marker for the values of expect. The default 0 matches neither constant, so with
    // 0 neither button's colour is changed.
    @Retention(RetentionPolicy.SOURCE)
    public @interface Expect {
        //期望使用者使用“取消”
        int CANCEL = 1;
        //期望使用者使用“确定”
        int CONTINUE = 2;
    }

    /**
     * 文字内容
     */
    private String message;

    /**
     * 取消按钮文字内容
     */
    private String cancelButtonText;

    /**
     * 取消按钮 点击事件
     */
    private View.OnClickListener cancelButtonClickListener;

    /**
     * 继续按钮文字内容
     */
    private String continueButtonText;

    /**
     * 继续按钮 点击事件
     */
    private View.OnClickListener continueButtonClickListener;

    /**
     * 窗口大小是否需要改小
     */
    private boolean small = false;

    /**
     * 期望用户使用哪个按钮
     */
    @Expect
    private int expect = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so the look comes from the
        // PassportDialogFragment theme.
        setStyle(0, R.style.PassportDialogFragment);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments, every field keeps its default: message and both labels stay null, the
        // buttons show empty text and get no content description.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("message")) {
                // The message has no fallback, so a missing key leaves it null and the message
                // view shows empty text.
                this.message = bundle.getString("message");
            }
            if (bundle.containsKey("continueButtonText")) {
                // Builder leaves out empty labels, so a missing key means the default label. The
                // getString fallback also covers a key that is mapped to null.
                this.continueButtonText = bundle.getString("continueButtonText", getString(R.string.passport_continue));
            } else {
                this.continueButtonText = getString(R.string.passport_continue);
            }
            if (bundle.containsKey("cancelButtonText")) {
                this.cancelButtonText = bundle.getString("cancelButtonText", getString(R.string.passport_cancel));
            } else {
                this.cancelButtonText = getString(R.string.passport_cancel);
            }
            this.small = bundle.getBoolean("Small", false);
            this.expect = bundle.getInt("Expect", 0);
        }

        if (this.small) {
            // Adds 50dp of left and right padding and 105dp of top and bottom padding to the
            // background view, each converted to pixels by Utils.dip2px.
            view.findViewById(R.id.passport_warning_bg).setPadding(Utils.dip2px(getContext(), 50.0F), Utils.dip2px(getContext(), 105.0F), Utils.dip2px(getContext(), 50.0F), Utils.dip2px(getContext(), 105.0F));
        }

        TextView tvMessage = view.findViewById(R.id.passport_warning_message);
        tvMessage.setText(message);
        // BREAK_STRATEGY_SIMPLE exists only from API 23 (M). It replaces TextView's default
        // high-quality strategy, which balances the line breaks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvMessage.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }

        TextView tvCancel = view.findViewById(R.id.passport_warning_cancel);
        tvCancel.setText(cancelButtonText);
        // The content description is the label followed by the accessibility suffix. It is skipped
        // for a null label so that the literal text "null" is never read out.
        if (this.cancelButtonText != null) {
            tvCancel.setContentDescription(this.cancelButtonText + getString(R.string.passport_accessibility_button));
        }
        // The listener field is read at click time, so a listener set after the view exists still
        // takes effect. The listener runs before the dismiss, and dismissAllowingStateLoss does
        // not throw if the host's state is already saved.
        tvCancel.setOnClickListener(v -> {
            if (cancelButtonClickListener != null) {
                cancelButtonClickListener.onClick(v);
            }
            dismissAllowingStateLoss();
        });

        TextView tvContinue = view.findViewById(R.id.passport_warning_agree);

        // 设置推荐选项颜色和非推荐选项颜色
        if (this.expect == Expect.CANCEL) {
            // For CANCEL, the cancel label gets the suggested colour and continue the other one.
            // CONTINUE reverses this. Any other expect, such as 0, keeps the layout's colours.
            tvCancel.setTextColor(Utils.getDialogSuggestedButtonTextColor(getActivity(), 1));
            tvContinue.setTextColor(Utils.getDialogUnSuggestedButtonTextColor(getActivity(), 1));
        } else if (this.expect == Expect.CONTINUE) {
            tvContinue.setTextColor(Utils.getDialogSuggestedButtonTextColor(getActivity(), 1));
            tvCancel.setTextColor(Utils.getDialogUnSuggestedButtonTextColor(getActivity(), 1));
        }
        tvContinue.setText(continueButtonText);
        if (this.continueButtonText != null) {
            tvContinue.setContentDescription(this.continueButtonText + getString(R.string.passport_accessibility_button));
        }
        tvContinue.setOnClickListener(v -> {
            if (continueButtonClickListener != null) {
                continueButtonClickListener.onClick(v);
            }
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If super.show throws, the fragment is added under tag on the transaction from
        // manager.beginTransaction(), and then committed allowing state loss.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // This commit does not throw when the host's state has already been saved, but the
            // added dialog may be lost if that saved state is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view in its own
        // dialog window.
        return inflater.inflate(R.layout.passport_fragment_warning, container, false);
    }

    // Can be called after build or after the view is created, because the click lambdas look the
    // field up on each click.
    public void setCancelButtonClickListener(View.OnClickListener cancelButtonClickListener) {

        this.cancelButtonClickListener = cancelButtonClickListener;
    }

    public void setContinueButtonListener(View.OnClickListener continueButtonListener) {

        this.continueButtonClickListener = continueButtonListener;
    }

    // Collects the dialog settings through chainable setters. It can only be obtained through
    // getInstance because its constructor is private.
    public static class Builder {

        private String message;

        private String cancelButtonText;

        private View.OnClickListener cancelButtonClickListener;

        private String continueButtonText;

        private View.OnClickListener continueButtonClickListener;

        private boolean small = false;

        private int expect = 0;

        private Builder() {
        }

        /**
         * Each call creates a new dialog with its own Bundle, so one builder can produce several
         * dialogs with the same settings. Null or empty strings are left out so that the dialog's
         * defaults apply.
         */
        public WarningDialog build() {
            WarningDialog dialog = new WarningDialog();

            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(message)) {
                bundle.putString("message", message);
            }
            if (!TextUtils.isEmpty(continueButtonText)) {
                bundle.putString("continueButtonText", continueButtonText);
            }
            if (!TextUtils.isEmpty(cancelButtonText)) {
                bundle.putString("cancelButtonText", cancelButtonText);
            }
            // Small and Expect are always written, so the dialog's own fallbacks for these two
            // keys are only used when it has no arguments at all.
            bundle.putBoolean("Small", this.small);
            bundle.putInt("Expect", this.expect);
            dialog.setArguments(bundle);
            dialog.setContinueButtonListener(continueButtonClickListener);
            dialog.setCancelButtonClickListener(cancelButtonClickListener);

            return dialog;
        }

        public static Builder getInstance() {
            return new Builder();
        }

        public Builder setCancelButtonClickListener(View.OnClickListener cancelButtonClickListener) {
            this.cancelButtonClickListener = cancelButtonClickListener;
            return this;
        }

        public Builder setCancelButtonText(String cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder setContinueButtonClickListener(View.OnClickListener continueButtonClickListener) {
            this.continueButtonClickListener = continueButtonClickListener;
            return this;
        }

        public Builder setContinueButtonText(String continueButtonText) {
            this.continueButtonText = continueButtonText;
            return this;
        }

        public Builder setExpect(@Expect int expect) {
            this.expect = expect;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Once set, small cannot be turned off again on the same builder.
         */
        public Builder useSmallDialog() {
            this.small = true;
            return this;
        }
    }
}
