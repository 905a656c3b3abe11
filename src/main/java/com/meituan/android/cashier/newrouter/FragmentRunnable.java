/*
 * Wraps CashierRouterFragment's static setupFragments as a TryUtils.ThrowingRunnable. The fragment
 * and FragmentManager are bound at creation, so the setup runs only when run is called.
 */
package com.meituan.android.cashier.newrouter;

import androidx.fragment.app.FragmentManager;

import com.meituan.android.paybase.utils.TryUtils;

final class FragmentRunnable implements TryUtils.ThrowingRunnable {

    private final CashierRouterFragment router;
    private final FragmentManager fragmentManager;

    private FragmentRunnable(CashierRouterFragment router, FragmentManager fragmentManager) {
        this.router = router;
        this.fragmentManager = fragmentManager;
    }

    public static TryUtils.ThrowingRunnable create(CashierRouterFragment router, FragmentManager fragmentManager) {
        return new FragmentRunnable(router, fragmentManager);
    }

    @Override
    public final void run() {
        try {
            CashierRouterFragment.setupFragments(router, fragmentManager);
        } catch (Throwable thrown) {
            // Any Throwable from the setup, checked or not, leaves run as the same object and is
            // not wrapped. The cast in sneakyThrow is erased, and its RuntimeException return type
            // exists only so this line compiles as a throw.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
