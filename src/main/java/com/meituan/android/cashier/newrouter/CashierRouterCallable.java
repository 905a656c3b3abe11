package com.meituan.android.cashier.newrouter;

import com.meituan.android.paybase.utils.TryUtils;

/**
 * Wraps one adapter so TryUtils can run its pre-display parse and catch whatever it throws.
 */
final class CashierRouterCallable implements TryUtils.ThrowingSupplier {
    private final PayContainerCashierRouterAdapter adapter;

    private CashierRouterCallable(PayContainerCashierRouterAdapter adapter) {
        this.adapter = adapter;
    }

    public static TryUtils.ThrowingSupplier create(PayContainerCashierRouterAdapter adapter) {
        return new CashierRouterCallable(adapter);
    }

    @Override
    public final Object run() throws Throwable {
        return PayContainerCashierRouterAdapter.parsePreDisplayInfo(adapter);
    }
}
