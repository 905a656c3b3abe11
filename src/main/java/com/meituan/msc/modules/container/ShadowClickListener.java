/*
 * Click listener for the dimming shadow behind the half page: a tap behaves like pressing back on
 * the container activity.
 */
package com.meituan.msc.modules.container;

import android.view.View;

final class ShadowClickListener implements View.OnClickListener {

    final TransparentContainerDelegate delegate;

    ShadowClickListener(TransparentContainerDelegate transparentContainerDelegate) {
        delegate = transparentContainerDelegate;
    }

    @Override
    public final void onClick(View view) {
        delegate.activity.onBackPressed();
    }
}
