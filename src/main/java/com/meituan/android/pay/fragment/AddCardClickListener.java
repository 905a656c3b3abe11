/*
 * Click listener bound to one CardListFragment; each click forwards to the static
 * CardListFragment.addCard with that fragment, so the view itself needs no reference to the list.
 */
package com.meituan.android.pay.fragment;

import android.view.View;

final class AddCardClickListener implements View.OnClickListener {

    private final CardListFragment fragment;

    private AddCardClickListener(CardListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(CardListFragment fragment) {
        return new AddCardClickListener(fragment);
    }

    @Override
    public final void onClick(View view) {
        CardListFragment.addCard(fragment);
    }

}
