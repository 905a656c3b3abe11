/*
 * Click listener that calls the static PayFragment.onOwnerClick with the fragment captured in
 * create; the clicked view is not passed on.
 */
package com.meituan.android.pay.fragment;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener {

    private final PayFragment fragment;

    private OwnerClickListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(PayFragment fragment) {
        return new OwnerClickListener(fragment);
    }

    @Override
    public final void onClick(View view) {
        PayFragment.onOwnerClick(fragment);
    }

}
