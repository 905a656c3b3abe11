/*
 * Packages a call to CashierFragment.refreshList as a Runnable, so the refresh happens whenever it
 * is run, using the fragment and list given to create.
 */
package com.meituan.android.cashier.fragment;

import java.util.List;

final class RefreshListRunnable implements Runnable {

    private final CashierFragment fragment;
    private final List list;

    private RefreshListRunnable(CashierFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    public static Runnable create(CashierFragment fragment, List list) {
        return new RefreshListRunnable(fragment, list);
    }

    @Override
    public final void run() {
        CashierFragment.refreshList(fragment, list);
    }
}
