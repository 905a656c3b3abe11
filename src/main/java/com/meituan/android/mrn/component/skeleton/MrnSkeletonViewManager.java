package com.meituan.android.mrn.component.skeleton;

import com.facebook.react.views.view.ReactViewManager;

/**
 * View manager of "MrnSkeletonView" (MRNComponentPackage). Its view is a plain React view group:
 * the skeleton view that would run skeleton.anim's shimmer is not in the tree.
 */
public class MrnSkeletonViewManager extends ReactViewManager {

    public static final String REACT_CLASS = "MrnSkeletonView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
