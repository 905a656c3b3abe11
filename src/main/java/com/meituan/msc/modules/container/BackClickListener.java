/*
 * Click listener that forwards every click on its view to the activity's onBackPressed, so the
 * view acts like the system back key.
 */
package com.meituan.msc.modules.container;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final MSCTransparentActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }

    BackClickListener(MSCTransparentActivity activity) {
        this.activity = activity;
    }
}
