package com.meituan.android.mrn.component.list.item;

import android.content.Context;

/** A native footer of the list (SectionManager.addNativeFooter); sized by the list like an item. */
public class MListViewFooter extends MListViewItem implements HeaderOrFooter {

    public MListViewFooter(Context context) {
        super(context);
    }
}
