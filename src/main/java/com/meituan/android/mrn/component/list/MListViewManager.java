package com.meituan.android.mrn.component.list;

import com.facebook.react.views.view.ReactViewManager;

/**
 * View manager of the list "MListView" (MRNComponentPackage). The list view itself is not in the tree. Its view is a plain React view group; only the name JS looks up is its own.
 */
public class MListViewManager extends ReactViewManager {

    public static final String REACT_CLASS = "MListView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
