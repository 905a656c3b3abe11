package com.meituan.android.mrn.component.list.item;

import android.content.Context;

/** A native header of the list (SectionManager.addNativeHeader); sized by the list like an item, it spans a staggered grid's columns. */
public class MListViewHeader extends MListViewItem implements HeaderOrFooter {

    public MListViewHeader(Context context) {
        super(context);
    }
}
