package com.meituan.android.paybase.dialog;

import android.app.Activity;

import com.meituan.android.paybase.dialog.progressdialog.ProgressDialog2;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One loading dialog per activity, shown while any caller's loading id is active: show(id) adds
 * the id, hide(id) removes it, and the dialog goes when the last id is hidden.
 */
public final class PayLoadingManager {
    private static final WeakHashMap<Activity, PayLoadingManager> MANAGERS = new WeakHashMap<>();
    private final Activity activity;
    private final Set<Integer> loadingIds = new HashSet<>();
    private ProgressDialog2 dialog;

    private PayLoadingManager(Activity activity) {
        this.activity = activity;
    }

    public static synchronized PayLoadingManager with(Activity activity) {
        PayLoadingManager manager = MANAGERS.get(activity);
        if (manager == null) {
            manager = new PayLoadingManager(activity);
            MANAGERS.put(activity, manager);
        }
        return manager;
    }

    public void init() {
        loadingIds.clear();
    }

    /** Makes the dialog, once. */
    public void setupView() {
        if (dialog == null && activity != null && !activity.isFinishing()) {
            dialog = new ProgressDialog2(activity);
            dialog.setCancelable(false);
        }
    }

    public void show(int id) {
        loadingIds.add(id);
        setupView();
        if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void hide(int id) {
        loadingIds.remove(id);
        if (loadingIds.isEmpty() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
