/*
 * Shows a loading dialog that the user cannot cancel, with a spinner image and an optional
 * message. onCreate inflates the layout and looks up the views. showWithMessage shows the dialog,
 * sizes the text or collapses it when the message is empty, and starts a looping animator that
 * steps the spinner through twelve 30-degree positions every 500 ms. The last frame is kept in a
 * static field, so each new animation resumes from the previous angle; dismiss cancels the
 * animator.
 */
package com.meituan.android.neohybrid.app.base.view;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.meituan.com.neohybrid.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LoadingDialogView extends Dialog {
    /**
     * Shared by all instances: the last integer frame applied, used both to skip repeated values
     * and to choose where the next animation starts.
     */
    private static int lastFrame = 0;
    private String message;
    private TextView messageView;
    private ImageView spinnerView;
    private LinearLayout container;
    private ValueAnimator animator;

    public LoadingDialogView(Context context) {
        super(context, R.style.neo_dialog_loading);
    }

    /**
     * Runs on every animation update, but the integer value changes only twelve times per cycle,
     * so rotation is set only on a new frame; a value of 5 gives 150 degrees.
     */
    public static void rotateSpinner(LoadingDialogView loadingDialogView, ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        if (lastFrame != intValue) {
            lastFrame = intValue;
            loadingDialogView.spinnerView.setRotation((float) (lastFrame * 30));
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override
    @Deprecated
    public final void show() {
        showWithMessage("");
    }

    public final void showWithMessage(String str) {
        // super.show() must come first, because on the first call it triggers onCreate, which
        // assigns messageView, spinnerView and container used below.
        super.show();
        this.message = str;
        if (!TextUtils.isEmpty(this.message)) {
            this.messageView.setText(this.message);
            // Converts dp to pixels; at density 2.0, 7.5 dp becomes 15 px.
            messageView.setPadding(0, (int) (messageView.getResources().getDisplayMetrics().density * 7.5d), 0, 0);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the message is 14 sp.
            messageView.setTextSize(2, 14.0f);
            container.setPadding(0, (int) (messageView.getResources().getDisplayMetrics().density * 5.5d), 0, 0);
        } else {
            spinnerView.setPadding(0, 0, 0, 0);
            messageView.setPadding(0, 0, 0, 0);
            // Zero text size collapses the label, so only the spinner is visible.
            messageView.setTextSize(0.0f);
        }
        if (animator != null) {
            animator.cancel();
        }
        // For example, if lastFrame is 14, frame is 2 and the keyframes run from 2 to 13, which
        // gives rotations of 60 to 390 degrees. The modulo keeps the start within one turn.
        int frame = lastFrame % 12;
        animator = ValueAnimator.ofInt(frame, frame + 1, frame + 2, frame + 3, frame + 4, frame + 5, frame + 6, frame + 7, frame + 8, frame + 9, frame + 10, frame + 11);
        this.spinnerView.setRotation((float) (frame * 30));
        this.animator.addUpdateListener(new LoadingAnimatorListener(this, 0));
        // -1 is ValueAnimator.INFINITE and 1 is RESTART, so the spin loops until dismiss or the
        // next showWithMessage cancels it.
        this.animator.setRepeatCount(-1);
        this.animator.setRepeatMode(1);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setDuration(500);
        this.animator.start();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.neo_loading_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.messageView = (TextView) findViewById(R.id.neo_loading_text);
        this.spinnerView = (ImageView) findViewById(R.id.neo_loading_img);
        this.container = (LinearLayout) findViewById(R.id.neo_loading_container);
    }
}
