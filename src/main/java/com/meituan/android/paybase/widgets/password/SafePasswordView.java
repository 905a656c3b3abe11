/*
 * Keeps the typed digits in a builder capped at six, and after every change redraws them as six
 * symbols: filled for typed positions, hollow for the rest. appendChar and deleteChar tell the
 * input listener through changed. clear and reset only redraw and do not tell it. reset shakes the
 * view and clears it only when the shake ends, keeping animating true in the meantime.
 */
package com.meituan.android.paybase.widgets.password;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The six-digit pay password field: shows a dot for each digit typed and tells its listener the
 * digits after every change, and whether all six are in.
 */
public class SafePasswordView extends TextView {
    /**
     * This one constant sets the input cap, the number of symbols drawn and the point at which
     * input counts as complete.
     */
    private static final int LENGTH = 6;
    private final StringBuilder password = new StringBuilder();
    private OnPasswordInputListener listener;
    private OnAnimationFinishListener animationFinishListener;
    private boolean animating;

    public interface OnPasswordInputListener {
        void onPasswordInput(String password, boolean complete);
    }

    public interface OnAnimationFinishListener {
        void onAnimationEnd();
    }

    public interface OnAnimationEndListener extends OnAnimationFinishListener {
    }

    public SafePasswordView(Context context) {
        this(context, null);
    }

    public SafePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(24);
        render();
    }

    public void setListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }

    public void setOnAnimationFinish(OnAnimationFinishListener listener) {
        this.animationFinishListener = listener;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Adds one digit; a seventh is dropped. */
    public void appendChar(String digit) {
        // A null digit is ignored. Once six digits are in, further input is dropped without
        // notifying the listener.
        if (digit == null || password.length() >= LENGTH) {
            return;
        }
        password.append(digit);
        changed();
    }

    public void deleteChar() {
        // Deleting from an empty field does nothing and does not notify.
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            changed();
        }
    }

    /** Empties the field at once. */
    public void clear() {
        // Unlike deleteChar, this does not call the input listener.
        password.setLength(0);
        render();
    }

    /** Shakes the field, empties it, then tells the animation listener. */
    public void reset() {
        // animating stays true for the 300 ms shake, and callers can check it through isAnimating.
        animating = true;
        // The keyframes move the view right 20, left 20, right 10, left 10, then back to 0.
        ObjectAnimator shake = ObjectAnimator.ofFloat(this, "translationX", 0f, 20f, -20f, 10f, -10f, 0f);
        shake.setDuration(300);
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The field is cleared only after the shake, so the dots stay visible while it
                // moves.
                clear();
                if (animationFinishListener != null) {
                    animationFinishListener.onAnimationEnd();
                }
            }
        });
        shake.start();
    }

    private void changed() {
        render();
        if (listener != null) {
            // complete is true only at six digits. For example, the sixth appendChar sends true,
            // and a deleteChar after it sends five digits with false.
            listener.onPasswordInput(password.toString(), password.length() == LENGTH);
        }
    }

    private void render() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            // With two digits typed, the field reads ●●○○○○.
            text.append(i < password.length() ? '●' : '○');
        }
        setText(text);
    }
}
