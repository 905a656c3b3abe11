/*
 * Adapts HybridPrePosedMTCashierRouterAdapter.preparePreDisplay to a runnable for the held
 * adapter; any Throwable it raises, checked ones included, is rethrown unchanged by sneakyThrow
 * rather than wrapped.
 */
package com.meituan.android.cashier.mtpay;

import com.meituan.android.paybase.utils.TryUtils;

final class PreDisplayInfoRunnable implements TryUtils.ThrowingRunnable {
    private final HybridPrePosedMTCashierRouterAdapter adapter;

    private PreDisplayInfoRunnable(HybridPrePosedMTCashierRouterAdapter hybridPrePosedMTCashierRouterAdapter) {
        this.adapter = hybridPrePosedMTCashierRouterAdapter;
    }

    public static TryUtils.ThrowingRunnable create(HybridPrePosedMTCashierRouterAdapter hybridPrePosedMTCashierRouterAdapter) {
        return new PreDisplayInfoRunnable(hybridPrePosedMTCashierRouterAdapter);
    }

    @Override
    public final void run() {
        try {
            HybridPrePosedMTCashierRouterAdapter.preparePreDisplay(this.adapter);
        } catch (Throwable throwable) {
            // sneakyThrow never returns normally; the leading throw only tells the compiler that
            // run ends here.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is, and at
        // the call site T is inferred as RuntimeException, so run needs no throws clause.
        throw (T) thrown;
    }
}
