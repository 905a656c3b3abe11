/*
 * Runs a visible countdown inside a FrameLayout once layout is reported through onLayout. The
 * first onLayout with a bound view and a numeric "time" adds a TextView and starts a
 * CountDownTimer. Each tick shows the whole seconds left, rounded up, and the finish shows "0" and
 * calls the "@end" action through Mach. The timer field blocks a second start: releaseView cancels
 * without clearing it, while onActivityDestroyed cancels and clears it and empties items.
 */
package com.sankuai.waimai.mach.component.countdown;

import android.os.CountDownTimer;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.waimai.mach.component.base.BaseComponent;
import com.sankuai.waimai.mach.component.interf.LayoutListener;
import com.sankuai.waimai.mach.parser.EventAction;

import java.util.ArrayList;

/**
 * <countdown/>: once laid out, counts "time" ms down in steps of "interval" ms (1000 unless
 * given), showing the seconds left, and calls "@end" when done.
 */
public final class CountDownComponent extends BaseComponent<FrameLayout> implements LayoutListener {
    /**
     * Raw list of the TextViews this component added; onActivityDestroyed clears it.
     */
    private ArrayList items = new ArrayList<>();
    private CountDownTimer timer;

    @Override
    public final void onLayout() {
        Object time = getTemplate().getAttributes().get("time");
        Object interval = getTemplate().getAttributes().get("interval");
        if (timer != null || getView() == null || !(time instanceof Number)) {
            return;
        }
        final TextView text = new TextView(getView().getContext());
        getView().addView(text);
        items.add(text);
        // A non-numeric interval, including a string like "500", falls back to 1000 ms.
        long step = interval instanceof Number ? ((Number) interval).longValue() : 1000;
        timer = new CountDownTimer(((Number) time).longValue(), step) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 1500 ms gives (1500+999)/1000 = 2, 1000 gives 1, 1
                // gives 1.
                text.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                text.setText("0");
                // The cast requires "@end" to hold an EventAction; any other type throws
                // ClassCastException.
                EventAction end = (EventAction) getTemplate().getAttributes().get("@end");
                if (end != null) {
                    getMach().asyncCallJSMethod(end.getMethod(), end.getArgs());
                }
            }
        }.start();
    }

    @Override
    public final void releaseView() {
        // The base method nulls the view before the timer is cancelled and Mach observers are
        // removed.
        super.releaseView();
        if (timer != null) {
            timer.cancel();
        }
        getMach().removeViewTreeObserver(this);
        getMach().unregisterLifecycleObserver(this);
    }

    @Override
    public final void onActivityDestroyed() {
        super.onActivityDestroyed();
        getMach().removeViewTreeObserver(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (items != null) {
            items.clear();
        }
    }
}
