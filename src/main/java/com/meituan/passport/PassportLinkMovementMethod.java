/*
 * Extends the standard link movement method so that a finger lifted over a clickable span also
 * fires an optional listener. The listener runs before the link is handled as usual.
 */
package com.meituan.passport;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens the links of the agreement texts and tells a listener that a link was tapped (for the
 * page's statistics).
 */
public class PassportLinkMovementMethod extends LinkMovementMethod {

    public interface MgeListener {
        void onClick();
    }

    private MgeListener mgeListener;

    public void setMgeListener(MgeListener listener) {
        this.mgeListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only ACTION_UP is examined, and no position is computed while no listener is set.
        if (event.getAction() == MotionEvent.ACTION_UP && mgeListener != null) {
            // Converts the touch into layout coordinates by subtracting the padding and adding the
            // scroll; a tap at x 50 with left padding 10 and scroll 0 gives 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                // A zero-length span query at that character offset finds any ClickableSpan
                // covering the character.
                if (buffer.getSpans(offset, offset, ClickableSpan.class).length > 0) {
                    mgeListener.onClick();
                }
            }
        }
        // The event is always passed on, so the link still opens after the listener has run.
        return super.onTouchEvent(widget, buffer, event);
    }
}
