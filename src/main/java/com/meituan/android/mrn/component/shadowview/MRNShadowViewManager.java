package com.meituan.android.mrn.component.shadowview;

import com.facebook.react.views.view.ReactViewManager;

/**
 * View manager of "MRNShadowView", a container drawn with a shadow (MRNComponentPackage). Its view is a plain React view group; only the name JS looks up is its own.
 */
public class MRNShadowViewManager extends ReactViewManager {

    public static final String REACT_CLASS = "MRNShadowView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
