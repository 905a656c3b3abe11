package com.meituan.android.mrn.module.msi.msiviews;

import android.view.View;

/**
 * A container that lays its MSI component out again when the parent's size changes.
 */
public interface IMRNComponentReLayoutUpdater {
    void reLayoutComponent(View view, int parentViewWidth, int parentViewHeight);
}
