/*
 * Shared, stateless back-press handler that reports every back press as consumed.
 * ContainerViewCreator registers this one instance on the Activity rather than building a new
 * handler for each container.
 */
package com.meituan.android.pay.common.component.container.service.impl;

import com.meituan.android.pay.base.define.lifecycle.BackPressHandler;

final class AlwaysAliveLifecycle implements BackPressHandler {

    private AlwaysAliveLifecycle() {
    }

    private static final AlwaysAliveLifecycle INSTANCE = new AlwaysAliveLifecycle();

    public static BackPressHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public final boolean consumeBackPress() {
        // Returns true unconditionally, without looking at any container state.
        return true;
    }
}
