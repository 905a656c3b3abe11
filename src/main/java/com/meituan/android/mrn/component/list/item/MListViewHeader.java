package com.meituan.android.mrn.component.list.item;

import android.content.Context;

/** A native header of the list (SectionManager.addNativeHeader); sized by the list like an item. */
public class MListViewHeader extends MListViewItem {

    public MListViewHeader(Context context) {
        super(context);
    }
}
