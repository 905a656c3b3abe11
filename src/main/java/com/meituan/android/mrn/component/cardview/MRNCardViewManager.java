package com.meituan.android.mrn.component.cardview;

import com.facebook.react.views.view.ReactViewManager;

/**
 * View manager of "MRNCardView", a card container (MRNComponentPackage). Its view is a plain React view group; only the name JS looks up is its own.
 */
public class MRNCardViewManager extends ReactViewManager {

    public static final String REACT_CLASS = "MRNCardView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
