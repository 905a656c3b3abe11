/*
 * Click listener for one card row: it captures the CardListFragment and the row index at creation
 * and calls CardListFragment.deleteCard with both on click.
 */
package com.meituan.android.pay.fragment;

import android.view.View;

final class DeleteCardClickListener implements View.OnClickListener {

    private final CardListFragment fragment;
    /**
     * Fixed at construction, so a listener built before the list changes still passes its old
     * index.
     */
    private final int index;

    private DeleteCardClickListener(CardListFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public static View.OnClickListener create(CardListFragment fragment, int index) {
        return new DeleteCardClickListener(fragment, index);
    }

    @Override
    public final void onClick(View view) {
        CardListFragment.deleteCard(fragment, index);
    }

}
