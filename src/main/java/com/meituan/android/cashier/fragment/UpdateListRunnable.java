/*
 * Packages a call to CashierFragment.updateList as a Runnable, holding the fragment and list from
 * create until run; the list is kept by reference, so later changes to it are seen.
 */
package com.meituan.android.cashier.fragment;

import java.util.List;

final class UpdateListRunnable implements Runnable {

    private final CashierFragment fragment;
    private final List list;

    private UpdateListRunnable(CashierFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    public static Runnable create(CashierFragment fragment, List list) {
        return new UpdateListRunnable(fragment, list);
    }

    @Override
    public final void run() {
        CashierFragment.updateList(fragment, list);
    }
}
