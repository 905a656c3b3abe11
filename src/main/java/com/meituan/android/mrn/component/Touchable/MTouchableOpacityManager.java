package com.meituan.android.mrn.component.Touchable;

import com.facebook.react.views.view.ReactViewManager;

/**
 * View manager of "MTouchableOpacity", a touchable container (MRNComponentPackage). Its view is a plain React view group; only the name JS looks up is its own.
 */
public class MTouchableOpacityManager extends ReactViewManager {

    public static final String REACT_CLASS = "MTouchableOpacity";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
