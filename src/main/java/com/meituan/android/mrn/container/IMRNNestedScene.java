package com.meituan.android.mrn.container;

import android.view.ViewGroup;

/**
 * An MRN page nested in another page's view.
 */
public interface IMRNNestedScene extends IMRNScene {
    ViewGroup getRootView();
}
