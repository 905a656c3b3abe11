/*
 * Pairs a FragmentActivity, held only weakly so the holder does not keep it alive, with the
 * cashier params, which are held strongly.
 */
package com.meituan.android.cashier.newrouter;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class CashierFragmentHolder {
    /**
     * Holds the FragmentActivity; getFragment returns null once it has been garbage collected.
     */
    private final WeakReference<FragmentActivity> fragment;
    private final NewCashierParams params;

    public CashierFragmentHolder(FragmentActivity fragment, NewCashierParams params) {
        this.fragment = new WeakReference<>(fragment);
        this.params = params;
    }

    public final FragmentActivity getFragment() {
        return this.fragment.get();
    }

    public final NewCashierParams getParams() {
        return this.params;
    }
}
