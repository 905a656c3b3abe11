/*
 * Hosts a password entry row and a safe keyboard and passes each completed password to a subclass.
 * onViewCreated connects the keyboard and the password view to this fragment, so each key press or
 * delete goes through onInput/onDelete into the password view. The password view reports back
 * through onPasswordInput, which calls onPasswordSubmit. Key events are dropped while the password
 * view is animating. showErrorTip paints a message in the serious-error color, and the next
 * keystroke calls resetErrorTip to restore the default tip or hide the line. The views are null
 * until onViewCreated runs, so the password methods must not be called before it.
 */
package com.meituan.android.paybase.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.paybase.Colors;
import com.meituan.android.paybase.Ids;
import com.meituan.android.paybase.Layouts;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.paybase.widgets.keyboard.SafeKeyBoardView;
import com.meituan.android.paybase.widgets.password.SafePasswordView;

/**
 * description:密码输入及安全键盘
 */
public abstract class PasswordKeyboardFragment extends PayBaseFragment implements
        SafeKeyBoardView.OnKeyboardListener, SafePasswordView.OnPasswordInputListener, View.OnClickListener {

    @MTPaySuppressFBWarnings(value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    protected TextView topMessage;

    @MTPaySuppressFBWarnings(value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    protected TextView subMessage;

    private SafeKeyBoardView keyboardView;

    private SafePasswordView passwordView;

    private TextView errorTipView;
    /**
     * When this is null or empty, resetErrorTip hides the tip line instead of restoring default
     * text.
     */
    private String defaultErrorTip;

    /**
     * Receives the whole password, and only when the password view reports ok as true.
     */
    protected abstract void onPasswordSubmit(String password);

    public final void clearPassword() {
        passwordView.clear();
    }

    public final void setAnimationFinishListener(SafePasswordView.OnAnimationFinishListener listener) {
        passwordView.setOnAnimationFinish(listener);
    }

    public final void resetPasswordView() {
        passwordView.reset();
    }

    /**
     * 重置提示信息
     */
    public final void resetErrorTip() {
        // Acts only while the tip is visible, so typing after the tip is already hidden changes
        // nothing.
        if (errorTipView != null && errorTipView.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the tip's space in the layout, so the views around it do not shift
            // when it hides.
            if (TextUtils.isEmpty(defaultErrorTip)) {
                //接入方没有设置默认错误信息，隐藏错误显示区域
                errorTipView.setVisibility(View.INVISIBLE);
            } else {
                //显示默认的错误信息
                errorTipView.setText(defaultErrorTip);
                errorTipView.setTextColor(getResources().getColor(Colors.paybase__text_color_3));
            }
        }
    }

    public final void showErrorTip(String tip) {
        // A null or empty tip is ignored, which leaves any tip already shown unchanged.
        if (errorTipView != null && !TextUtils.isEmpty(tip)) {
            errorTipView.setText(tip);
            errorTipView.setTextColor(getResources().getColor(Colors.paybase__serious_error_text_color));
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    public final void clearErrorTip() {
        // Dropping the default means the next resetErrorTip hides the tip line instead of showing
        // default text.
        defaultErrorTip = null;
        if (errorTipView != null && !TextUtils.isEmpty(defaultErrorTip)) {
            errorTipView.setText(defaultErrorTip);
            errorTipView.setTextColor(getResources().getColor(Colors.paybase__text_color_3));
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.paybase__password_keyboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topMessage = (TextView) view.findViewById(Ids.top_message);
        subMessage = (TextView) view.findViewById(Ids.sub_message);
        keyboardView = (SafeKeyBoardView) view.findViewById(Ids.safe_keyboard);
        passwordView = (SafePasswordView) view.findViewById(Ids.safe_password);
        errorTipView = (TextView) view.findViewById(Ids.error_tip);
        // Registering for both views closes the loop from keyboard to onInput/onDelete, then to
        // the password view, then back to onPasswordInput.
        keyboardView.setListener(this);
        passwordView.setListener(this);
    }

    @Override
    public final void onPasswordInput(String s, boolean ok) {
        // Reports with ok set to false are ignored, so only a completed password is submitted.
        if (ok) {
            onPasswordSubmit(s);
        }
    }

    @Override
    public final void onInput(String v) {
        // A key pressed during an animation is lost, not queued.
        if (passwordView.isAnimating()) {
            return;
        }
        // An error from the last attempt reverts as soon as the user types again.
        resetErrorTip();
        passwordView.appendChar(v);
    }

    @Override
    public final void onDelete() {
        if (passwordView.isAnimating()) {
            return;
        }
        resetErrorTip();
        passwordView.deleteChar();
    }

    @Override
    public final void onClick(View view) {

    }
}
