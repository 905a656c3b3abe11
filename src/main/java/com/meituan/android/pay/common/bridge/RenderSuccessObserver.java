/*
 * Stateless action that casts its target to CloseObserver and calls onClose;
 * HybridRenderSuccessJSHandler dispatches it through ObservableHub.
 */
package com.meituan.android.pay.common.bridge;

import com.meituan.android.pay.base.define.Action;
import com.meituan.android.pay.common.component.container.observable.CloseObserver;

final class RenderSuccessObserver implements Action {
    /**
     * Holding no state, one shared instance serves every dispatch.
     */
    private static final RenderSuccessObserver instance = new RenderSuccessObserver();

    private RenderSuccessObserver() {
    }

    public static Action getInstance() {
        return instance;
    }

    @Override
    public final void execute(Object target) {
        ((CloseObserver) target).onClose();
    }
}
