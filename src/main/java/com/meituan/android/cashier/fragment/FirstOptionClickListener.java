/*
 * Sends a debounced click to CashierFragment.onOptionClick with the option the fragment holds as
 * current when the click lands.
 */
package com.meituan.android.cashier.fragment;

import android.view.View;

import com.meituan.android.paycommon.lib.widgets.DebouncedClickListener;

final class FirstOptionClickListener extends DebouncedClickListener {
    final CashierFragment fragment;

    FirstOptionClickListener(CashierFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSafeClick(View view) {
        CashierFragment.onOptionClick(this.fragment, this.fragment.currentOption);
    }
}
