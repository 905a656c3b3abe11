/*
 * Singleton action that ObservableHub dispatches to ContainerAction observers when
 * PayContainerFragment becomes visible. Each execution casts the observer and runs its perform().
 */
package com.meituan.android.pay.common.component.container.service.impl;

import com.meituan.android.pay.base.define.Action;
import com.meituan.android.pay.common.component.container.observable.ContainerAction;

final class ContainerStateAction implements Action {

    private ContainerStateAction() {

    }

    private static final ContainerStateAction INSTANCE = new ContainerStateAction();

    public static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public final void execute(Object observer) {
        // Throws ClassCastException if dispatched to anything that is not a ContainerAction.
        final ContainerAction containerAction = (ContainerAction) observer;
        // Reading INIT_MARKER forces PayContainerFragment's static initializer to run first.
        int marker = PayContainerFragment.INIT_MARKER;
        containerAction.perform();
    }
}
