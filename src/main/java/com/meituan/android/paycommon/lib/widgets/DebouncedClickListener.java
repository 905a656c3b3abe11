/*
 * Drops clicks that come within intervalMillis of the last accepted click, and passes only
 * accepted clicks to onSafeClick. The interval starts at 500 ms, and setInterval changes it and
 * returns the listener for chaining.
 */
package com.meituan.android.paycommon.lib.widgets;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    private long intervalMillis = 500;

    public abstract void onSafeClick(View v);

    @Override
    public final void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block clicks or let them
        // through.
        long currentTime = SystemClock.elapsedRealtime();
        // 两次点击间隔超过 intervalMillis 才响应
        if (currentTime - lastClickTime > intervalMillis) {
            lastClickTime = currentTime;
            onSafeClick(v);
        }
    }

    public final DebouncedClickListener setInterval(long milliseconds) {
        this.intervalMillis = milliseconds;
        return this;
    }
}
