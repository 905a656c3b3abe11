/*
 * Click handler that reports a back-button tap to PageWidgetBase.handleBackClick, passing the
 * shared counter's value, whether the position is -2, and the position itself, then asks the host
 * activity to handle back.
 */
package com.meituan.msc.modules.page.widget;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    final PageWidgetBase owner;
    final int position;

    BackButtonListener(PageWidgetBase pageWidget, int pos) {
        this.owner = pageWidget;
        this.position = pos;
    }

    @Override
    public final void onClick(View view) {
        PageWidgetBase pageWidget = this.owner;
        int value = PageWidgetBase.counter.get();
        int i = this.position;
        PageWidgetBase.handleBackClick(pageWidget, value, i == -2, i);
        owner.host.getActivity().onBackPressed();
    }
}
