/*
 * Connects the revision helper's callback to the static CashierFragment.onRevisionCallback,
 * passing the fragment captured at creation; the callback carries no data of its own.
 */
package com.meituan.android.cashier.fragment;

import com.meituan.android.cashier.base.view.revision.RevisionHelper;

final class RevisionCallback implements RevisionHelper.Callback {

    private final CashierFragment fragment;

    private RevisionCallback(CashierFragment fragment) {
        this.fragment = fragment;
    }

    public static RevisionHelper.Callback create(CashierFragment fragment) {
        return new RevisionCallback(fragment);
    }

    @Override
    public final void onCallback() {
        CashierFragment.onRevisionCallback(fragment);
    }
}
