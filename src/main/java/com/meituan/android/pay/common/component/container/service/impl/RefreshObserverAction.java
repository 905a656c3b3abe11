/*
 * Singleton action that PayContainerFragment dispatches to CloseObserver observers on its Activity
 * during observer registration. It casts the observer and calls onClose.
 */
package com.meituan.android.pay.common.component.container.service.impl;

import com.meituan.android.pay.base.define.Action;
import com.meituan.android.pay.common.component.container.observable.CloseObserver;

final class RefreshObserverAction implements Action {

    private RefreshObserverAction() {

    }

    private static final RefreshObserverAction INSTANCE = new RefreshObserverAction();

    public static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public final void execute(Object observer) {
        // Throws ClassCastException for any observer that is not a CloseObserver.
        final CloseObserver closeObserver = (CloseObserver) observer;
        // Reading INIT_MARKER forces PayContainerFragment's static initializer to run first.
        int marker = PayContainerFragment.INIT_MARKER;
        closeObserver.onClose();
    }
}
