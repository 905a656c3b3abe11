/*
 * Adapts a cover view container's change callback to an IViewListener and reports the container it
 * was built with. A null listener makes every change a no-op.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.msi.components.coverview.CoverViewListener;
import com.meituan.msc.modules.page.view.coverview.ObservedCoverViewContainer;
import com.meituan.msi.page.IViewListener;

final class ViewChangeListener implements CoverViewListener {
    final IViewListener listener;
    final ObservedCoverViewContainer view;

    ViewChangeListener(IViewListener listener, ObservedCoverViewContainer view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onViewChanged() {
        if (null != listener) {
            listener.onViewChanged(view);
        }
    }
}
