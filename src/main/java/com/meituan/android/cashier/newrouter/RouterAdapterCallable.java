/*
 * Wraps CommonHybridRouterAdapter's static runAdapter as a TryUtils.ThrowingSupplier. The adapter
 * is fixed at creation, and run returns whatever runAdapter yields.
 */
package com.meituan.android.cashier.newrouter;

import com.meituan.android.paybase.utils.TryUtils;

final class RouterAdapterCallable implements TryUtils.ThrowingSupplier {

    private final CommonHybridRouterAdapter adapter;

    private RouterAdapterCallable(CommonHybridRouterAdapter adapter) {
        this.adapter = adapter;
    }

    public static TryUtils.ThrowingSupplier create(CommonHybridRouterAdapter adapter) {
        return new RouterAdapterCallable(adapter);
    }

    @Override
    public final Object run() {
        try {
            return CommonHybridRouterAdapter.runAdapter(adapter);
        } catch (Throwable thrown) {
            // Rethrows the original Throwable untouched. The generic cast is erased, so checked
            // exceptions escape run without a throws clause or a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
