/*
 * Click listener that makes each tap on the given CameraPreview call triggerAutoFocus, which
 * decides whether focusing may start.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.view.View;

final class FocusClickListener implements View.OnClickListener {
    private final CameraPreview owner;

    private FocusClickListener(CameraPreview owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(CameraPreview owner) {
        return new FocusClickListener(owner);
    }

    @Override
    public final void onClick(View v) {
        CameraPreview.triggerAutoFocus(owner);
    }
}
