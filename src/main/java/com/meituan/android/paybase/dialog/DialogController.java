package com.meituan.android.paybase.dialog;

import android.app.Activity;

/**
 * The request loading dialog of one activity: the activity's {@link PayLoadingManager} under a
 * loading id of its own.
 */
public final class DialogController {
    private static final int REQUEST_LOADING = -1;
    private final PayLoadingManager manager;

    private DialogController(PayLoadingManager manager) {
        this.manager = manager;
    }

    public static DialogController of(Activity activity) {
        return new DialogController(PayLoadingManager.with(activity));
    }

    public void prepare() {
        manager.setupView();
    }

    public void show() {
        manager.show(REQUEST_LOADING);
    }

    public void dismiss() {
        manager.hide(REQUEST_LOADING);
    }
}
