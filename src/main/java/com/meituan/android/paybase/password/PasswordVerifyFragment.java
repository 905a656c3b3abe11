/*
 * Shows a password-verify dialog with a safe keyboard, a forgot-password link and a cancel button,
 * and animates the backdrop, window and keyboard in and out. onViewCreated wires the listeners,
 * replays any saved password characters, fills the title and tip from overridable getters, and
 * builds the show and hide AnimatorSets. onResume then plays the show animation the first time, or
 * re-applies visibility from the persisted state field. Keystrokes pass through onInput/onDelete
 * into the password view, and onPasswordInput hands a complete password to onPasswordSubmit. One
 * VerifyAnimatorListener serves both animations, and its callback field decides whether the end of
 * a hide notifies the caller.
 */
package com.meituan.android.paybase.password;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.paybase.Ids;
import com.meituan.android.paybase.Layouts;
import com.meituan.android.paybase.Strings;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.paybase.widgets.keyboard.SafeKeyBoardView;
import com.meituan.android.paybase.widgets.password.SafePasswordView;

public abstract class PasswordVerifyFragment extends PayBaseFragment implements
        SafeKeyBoardView.OnKeyboardListener, SafePasswordView.OnPasswordInputListener, View.OnClickListener
{
    protected SafeKeyBoardView keyboardView;
    protected SafePasswordView passwordView;
    protected TextView forgetPasswordView;
    protected ImageView cancelView;
    private TextView errorTipView;
    /**
     * Built in onViewCreated and left null when getView() was null there; a null animator makes
     * startShowAnimation and startHideAnimation return early.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    // 0: not shown yet, 1: shown, 2: hidden
    @MTPayNeedToPersist
    private int state = 0;
    /**
     * Shared by both animator sets, and null whenever they were not built.
     */
    private VerifyAnimatorListener animatorListener;

    protected abstract void onPasswordSubmit(String password);

    public abstract void onForgetPassword();

    public abstract void onCancel();

    /**
     * Subclasses may override this; an empty result leaves the layout's own title text in place.
     */
    public String getTitleText() {
        return getString(Strings.paybase__password_verify_title);
    }

    /**
     * Null by default, so the tip view keeps its layout visibility unless a subclass returns text.
     */
    public String getTipText() {
        return null;
    }

    public final void clearPassword() {
        passwordView.clear();
    }

    protected final void setAnimationFinishListener(SafePasswordView.OnAnimationFinishListener listener) {
        passwordView.setOnAnimationFinish(listener);
    }

    protected final void resetPasswordView() {
        passwordView.reset();
    }

    /**
     * Setting state to 1 first means a later onResume restores the visible views instead of
     * replaying the animation. Clearing the callback means a hide that is still finishing will not
     * notify anyone.
     */
    public final void startShowAnimation() {
        if (showAnimator == null) {
            return;
        }
        state = 1;
        animatorListener.callback = null;
        showAnimator.start();
    }

    /**
     * The callback is stored on the shared listener, and onAnimationEnd runs it when hideAnimator
     * finishes. State 2 makes onResume keep the views invisible.
     */
    protected final void startHideAnimation(HideFinishedCallback callback) {
        if (hideAnimator == null) {
            return;
        }
        state = 2;
        animatorListener.callback = callback;
        hideAnimator.start();
    }

    /**
     * The tip is not checked for emptiness, so an empty string still makes a blank tip line
     * visible.
     */
    public final void showErrorTip(String tip) {
        if (errorTipView != null) {
            errorTipView.setText(tip);
            errorTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.paybase__password_verify_dialog_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        keyboardView = (SafeKeyBoardView) view.findViewById(Ids.safe_keyboard);
        passwordView = (SafePasswordView) view.findViewById(Ids.safe_password);
        forgetPasswordView = (TextView) view.findViewById(Ids.forget_psw);
        cancelView = (ImageView) view.findViewById(Ids.cancel);
        errorTipView = (TextView) view.findViewById(Ids.error_tip);
        keyboardView.setListener(this);
        passwordView.setListener(this);
        forgetPasswordView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Replays a saved password one character at a time through appendChar, the same path that
        // a key press uses.
        if (savedInstanceState != null) {
            String finalPsw = savedInstanceState.getString("finalPassword");
            if (!TextUtils.isEmpty(finalPsw)) {
                for (int i = 0; i < finalPsw.length(); i++) {
                    passwordView.appendChar(String.valueOf(finalPsw.charAt(i)));
                }
            }
        }

        String title = getTitleText();
        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = (TextView) view.findViewById(Ids.title);
            titleTv.setText(title);
        }

        String tip = getTipText();
        if (!TextUtils.isEmpty(tip)) {
            TextView tipTv = (TextView) view.findViewById(Ids.tip);
            tipTv.setText(tip);
            tipTv.setVisibility(View.VISIBLE);
        }

        // When getView() is null, no animators are built and every later animation call returns
        // early.
        if (getView() != null) {
            androidx.interpolator.view.animation.FastOutSlowInInterpolator inter = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
            View backgound = getView().findViewById(Ids.verify_psw_bg);
            View window = getView().findViewById(Ids.verify_psw_window);
            View keyboardContainer = getView().findViewById(Ids.safe_keyboard);
            // A measure spec of 0 is UNSPECIFIED, so getMeasuredHeight gives the keyboard's
            // natural height before layout has run.
            keyboardContainer.measure(0, 0);
            getView().measure(0, 0);
            int keyboardHeight = keyboardContainer.getMeasuredHeight();
            showAnimator = new AnimatorSet();
            // The backdrop and window fade in over 200 ms while the keyboard slides up by its own
            // height over 300 ms, so the whole set ends at 300 ms. For example, a 600 px keyboard
            // starts at translationY 600 and ends at 0.
            showAnimator.playTogether(ObjectAnimator.ofFloat(backgound, "alpha", 0f, 1f).setDuration(200),
                    ObjectAnimator.ofFloat(window, "alpha", 0f, 1f).setDuration(200),
                    ObjectAnimator.ofFloat(keyboardContainer, "translationY", keyboardHeight, 0f).setDuration(300));
            animatorListener = new VerifyAnimatorListener();
            showAnimator.addListener(animatorListener);
            showAnimator.setInterpolator(inter);

            // Mirrors the show set: both views fade to 0 and the keyboard slides down by
            // keyboardHeight, using the same interpolator and listener.
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(ObjectAnimator.ofFloat(backgound, "alpha", 1f, 0f).setDuration(200),
                    ObjectAnimator.ofFloat(window, "alpha", 1f, 0f).setDuration(200),
                    ObjectAnimator.ofFloat(keyboardContainer, "translationY", 0f, keyboardHeight).setDuration(300));
            hideAnimator.addListener(animatorListener);
            hideAnimator.setInterpolator(inter);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PayBaseActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public final void onPasswordInput(String s, boolean ok) {
        if (ok) {
            onPasswordSubmit(s);
        }
    }

    @Override
    public final void onInput(String v) {
        if (passwordView.isAnimating()) {
            return;
        }
        // GONE also removes the tip's space, so the layout closes up once the user types again.
        if (errorTipView != null && errorTipView.getVisibility() == View.VISIBLE) {
            errorTipView.setVisibility(View.GONE);
        }
        passwordView.appendChar(v);
    }

    @Override
    public final void onDelete() {
        if (passwordView.isAnimating()) {
            return;
        }
        if (errorTipView != null && errorTipView.getVisibility() == View.VISIBLE) {
            errorTipView.setVisibility(View.GONE);
        }
        passwordView.deleteChar();
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == Ids.forget_psw) {
            onForgetPassword();
        } else if (view.getId() == Ids.cancel) {
            onCancel();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // state is marked for persistence, so after recreation this switch chooses what to do. 0
        // plays the entry animation once, 1 shows the views without replaying it, and 2 keeps them
        // invisible so a dialog that was hidden does not reappear.
        switch (state) {
            case 0:
                if (getView() != null && showAnimator != null) {
                    // Repeats the steps of startShowAnimation, with an extra getView() check.
                    state = 1;
                    animatorListener.callback = null;
                    showAnimator.start();
                }
                break;
            case 1:
                if (getView() != null) {
                    getView().findViewById(Ids.verify_psw_bg).setVisibility(View.VISIBLE);
                    getView().findViewById(Ids.verify_psw_window).setVisibility(View.VISIBLE);
                    getView().findViewById(Ids.safe_keyboard).setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (getView() != null) {
                    getView().findViewById(Ids.verify_psw_bg).setVisibility(View.INVISIBLE);
                    getView().findViewById(Ids.verify_psw_window).setVisibility(View.INVISIBLE);
                    getView().findViewById(Ids.safe_keyboard).setVisibility(View.INVISIBLE);
                }
                break;
            default:
                //donothing
                break;
        }
    }

    /**
     * One instance listens to both sets, so the only way it tells a hide from a show is by
     * comparing the animation with hideAnimator.
     */
    private final class VerifyAnimatorListener implements Animator.AnimatorListener {

        /**
         * Set by startHideAnimation and cleared by both show paths, so it is non-null only after a
         * hide has been requested.
         */
        HideFinishedCallback callback;

        @Override
        public void onAnimationStart(Animator animation) {
            //show view
            if (getView() != null) {
                // This runs at the start of the hide as well as the show. After a hide the views
                // stay VISIBLE at alpha 0, and only onResume with state 2 marks them INVISIBLE.
                getView().findViewById(Ids.verify_psw_bg).setVisibility(View.VISIBLE);
                getView().findViewById(Ids.verify_psw_window).setVisibility(View.VISIBLE);
                getView().findViewById(Ids.safe_keyboard).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The isAdded check keeps a detached fragment from notifying anyone, and the end of
            // the show set never calls back.
            if (isAdded() && hideAnimator == animation && callback != null) {
                callback.onHideFinished();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    public interface HideFinishedCallback {
        void onHideFinished();
    }
}
