/*
 * Click listener for one card row that stores the CardListFragment and the row index at creation
 * and passes both to CardListFragment.selectCard on click.
 */
package com.meituan.android.pay.fragment;

import android.view.View;

final class SelectCardClickListener implements View.OnClickListener {

    private final CardListFragment fragment;
    private final int index;

    private SelectCardClickListener(CardListFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public static View.OnClickListener create(CardListFragment fragment, int index) {
        return new SelectCardClickListener(fragment, index);
    }

    @Override
    public final void onClick(View view) {
        CardListFragment.selectCard(fragment, index);
    }
}
