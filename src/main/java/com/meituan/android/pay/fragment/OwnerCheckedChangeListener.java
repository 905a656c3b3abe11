/*
 * Checked-change listener that forwards each new checked state, together with the PayFragment
 * captured at creation, to the static PayFragment.onOwnerCheckedChanged; the CompoundButton itself
 * is not passed on.
 */
package com.meituan.android.pay.fragment;

import android.widget.CompoundButton;

final class OwnerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final PayFragment fragment;

    private OwnerCheckedChangeListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(PayFragment fragment) {
        return new OwnerCheckedChangeListener(fragment);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PayFragment.onOwnerCheckedChanged(fragment, isChecked);
    }

}
