package com.meituan.android.paybase.dialog;

import android.app.Activity;

import com.meituan.android.paybase.dialog.progressdialog.ProgressDialog2;

import java.util.WeakHashMap;

/**
 * The request loading dialog of one activity: prepare makes it, show and dismiss toggle it.
 */
public final class DialogController {
    private static final WeakHashMap<Activity, DialogController> CONTROLLERS = new WeakHashMap<>();
    private final Activity activity;
    private ProgressDialog2 dialog;

    private DialogController(Activity activity) {
        this.activity = activity;
    }

    public static synchronized DialogController of(Activity activity) {
        DialogController controller = CONTROLLERS.get(activity);
        if (controller == null) {
            controller = new DialogController(activity);
            CONTROLLERS.put(activity, controller);
        }
        return controller;
    }

    public void prepare() {
        if (dialog == null && activity != null && !activity.isFinishing()) {
            dialog = new ProgressDialog2(activity);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
