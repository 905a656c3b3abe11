/*
 * Turns row taps in a list into a selection: each tap hands the presenter, the list view captured
 * at creation and the tapped position to the presenter's static selectItem.
 */
package com.meituan.android.cashier.dialogfragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    private final DcepHalfDialogFragment.DcepHalfDialogPresenter presenter;

    private final ListView listView;

    private ItemClickListener(final DcepHalfDialogFragment.DcepHalfDialogPresenter dcepHalfDialogPresenter,
                              final ListView listView) {
        this.presenter = dcepHalfDialogPresenter;
        this.listView = listView;
    }

    /**
     * The constructor is private, so instances come only from here; both arguments are kept and
     * used on every tap.
     */
    public static AdapterView.OnItemClickListener create(final DcepHalfDialogFragment.DcepHalfDialogPresenter presenter,
                                                         final ListView listView) {
        return new ItemClickListener(presenter, listView);
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Only position is passed on; parent, view and id are ignored, so selectItem receives the
        // stored listView rather than the adapter view that fired the event.
        DcepHalfDialogFragment.DcepHalfDialogPresenter.selectItem(this.presenter, this.listView, position);
    }
}
