/*
 * Posted by RecceWebCompatImpl's report listener onto the root view. It reads rootView only when
 * it runs, so it acts on whatever view its owner holds at that moment.
 */
package com.meituan.android.neohybrid.kernel.recce;

import android.view.View;

/**
 * Makes the Recce root view visible and lays it out again.
 */
public final class ShowRootViewTask implements Runnable {

    public final RecceWebCompatImpl webCompat;

    @Override
    public final void run() {
        RecceWebCompatImpl recceWebCompat = this.webCompat;
        recceWebCompat.rootView.setVisibility(View.VISIBLE);
        recceWebCompat.rootView.invalidate();
        recceWebCompat.rootView.requestLayout();
    }

    public ShowRootViewTask(RecceWebCompatImpl webCompat) {
        this.webCompat = webCompat;
    }

}
