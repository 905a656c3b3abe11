/*
 * Base for bottom sheets. onCreateView wraps the subclass content from createContentView in a
 * shared layout, slides it up and fades in a dimmed background. Dismissal runs the reverse
 * animation and removes the fragment only when that animation ends. Back presses, outside touches,
 * background taps and subclass calls all go through dimissWithAnimation, where the hidding flag
 * stops a second request from restarting the animation. rootView and contentContainner are set in
 * onCreateView, so both animation methods need the view to exist first.
 */
package com.meituan.passport.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.secure.android.common.encrypt.aes.a_2;
import com.meituan.passport.R;
import com.meituan.passport.utils.PassportDisplayUtils;

public abstract class BottomDialogFragment extends androidx.fragment.app.DialogFragment {

    private ViewGroup contentContainner;
    private View rootView;
    /**
     * True from the start of a dismiss animation until onDismissAnimationEnd resets it.
     */
    private boolean hidding = false;


    public void dimissWithAnimation() {
        // Called before the guard, so subclasses hear of every request, even one made while
        // already hiding.
        onDismissAnimationStart();
        if (hidding) {
            return;
        }
        hidding = true;
        // Moves the content down by one full height of its own, off the bottom, over 200 ms.
        // Fill-after keeps it there until the fragment is removed instead of letting it snap back.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f
        );
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        contentContainner.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onDismissAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        // The background fades out alongside the content, with the same duration.
        View bgview = rootView.findViewById(R.id.passport_more_other_bg);
        bgview.startAnimation(alphaAnimation);
    }

    @CallSuper
    protected void onDismissAnimationStart() {
    }

    @CallSuper
    protected void onDismissAnimationEnd() {
        // Overrides must call super; otherwise the fragment is never removed and hidding stays
        // true, so later dismiss calls return early.
        super.dismissAllowingStateLoss();
        hidding = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the DialogFragment builds its dialog, hence it is
        // called here; style 0 is STYLE_NORMAL.
        int displayType = PassportDisplayUtils.getAppDisplayType();

        // display type 3: operator login
        if (displayType == 3) {
            setStyle(0, R.style.OperatorLoginDialogTheme);
        } else {
            setStyle(0, R.style.PassportDialogFragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.passport_fragment_dialog_bottom, container, false);
        contentContainner = (ViewGroup) rootView.findViewById(R.id.passport_more_other_layout);
        // The subclass content goes into the container that both animations move.
        contentContainner.addView(createContentView(inflater, contentContainner));
        showWithAnimation();
        return rootView;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getBackgroundColor is a hook that lets subclasses give the root view another color.
        rootView.setBackgroundColor(getBackgroundColor());
        View bgview = view.findViewById(R.id.passport_more_other_bg);
        // A tap on the dimmed area first runs the onMoreOtherClick hook, then the animated
        // dismiss.
        bgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreOtherClick();
                dimissWithAnimation();
            }
        });
    }

    @ColorInt
    protected int getBackgroundColor() {
        return a_2.k("#66000000", -1);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the regular show throws, for example after the host has saved its state, the fragment
        // is added in a transaction committed allowing state loss.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    protected void onMoreOtherClick() {

    }

    protected void showWithAnimation() {
        // Mirrors the dismiss animation: the content slides up from one of its own heights below,
        // decelerating, while the background fades in.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0f
        );
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        contentContainner.startAnimation(translateAnimation);
        Animation alphaAnimation = new AlphaAnimation(0, 1f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        View bgview = rootView.findViewById(R.id.passport_more_other_bg);
        bgview.startAnimation(alphaAnimation);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog's cancel is routed to dimissWithAnimation, so the dialog animates out instead
        // of closing at once.
        return new Dialog(getContext(), getTheme(), dialog -> dimissWithAnimation());
    }

    /**
     * A dialog whose cancel calls the given listener instead of cancelling; with a null listener
     * it cancels as normal.
     */
    private static class Dialog extends android.app.Dialog {

        private DialogInterface.OnDismissListener listener;

        Dialog(@NonNull Context context, @StyleRes int theme, DialogInterface.OnDismissListener listener) {
            super(context, theme);
            this.listener = listener;
        }


        @Override
        public void cancel() {
            if (listener != null) {
                listener.onDismiss(this);
            } else {
                super.cancel();
            }
        }
    }
}
