/*
 * Wraps CashierFragment.refresh for the fragment given to create as a Runnable, so the refresh can
 * be scheduled and run later.
 */
package com.meituan.android.cashier.fragment;

final class RefreshRunnable implements Runnable {

    private final CashierFragment fragment;

    private RefreshRunnable(CashierFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(CashierFragment fragment) {
        return new RefreshRunnable(fragment);
    }

    @Override
    public final void run() {
        CashierFragment.refresh(fragment);
    }
}
