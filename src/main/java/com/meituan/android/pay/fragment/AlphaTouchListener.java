package com.meituan.android.pay.fragment;

import android.view.MotionEvent;
import android.view.View;

final class AlphaTouchListener implements View.OnTouchListener {
    final PayFragment fragment;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Any action other than UP or CANCEL dims the button; UP or CANCEL restores full opacity.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            fragment.button.setAlpha(0.5F);
        } else {
            fragment.button.setAlpha(1.0F);
        }
        // Returning false leaves the event unconsumed, so the view still handles the click.
        return false;
    }

    AlphaTouchListener(PayFragment fragment) {
        this.fragment = fragment;
    }
}
