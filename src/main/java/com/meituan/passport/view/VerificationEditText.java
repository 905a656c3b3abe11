/*
 * An edit text for verification input that keeps the cursor pinned to the end of the text and
 * drops rapid repeat taps. ACTION_DOWN events that arrive within 500 ms of the previous one are
 * consumed before they reach the base class.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class VerificationEditText extends PassportEditText {
    /**
     * Time in ms of the latest ACTION_DOWN, including swallowed ones. Downs at 1000, 1300 and 1700
     * are passed, swallowed and swallowed. The starting value of 0 lets the first tap through.
     */
    private long lastTime;

    public VerificationEditText(Context context) {
        super(context);
        lastTime = 0;
    }

    public VerificationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastTime = 0;
    }

    public VerificationEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lastTime = 0;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // keep the cursor at the end of the text
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long time = System.currentTimeMillis();
            // swallow touches that follow the previous one within 500 ms
            if (time - lastTime < 500) {
                lastTime = time;
                return true;
            }
            lastTime = time;
        }
        return super.onTouchEvent(event);
    }
}
