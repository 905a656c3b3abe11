package com.meituan.android.mrn.component.list.turbo.view;

import com.facebook.react.views.view.ReactViewManager;

/**
 * View manager of the template list "TurboListView" (MRNComponentPackage). The list view itself is not in the tree. Its view is a plain React view group; only the name JS looks up is its own.
 */
public class TurboListViewManager extends ReactViewManager {

    public static final String REACT_CLASS = "TurboListView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
