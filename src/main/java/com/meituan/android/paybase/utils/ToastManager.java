/*
 * ToastConfig is built by chained setters. Its show or showDelayed gets the lazily created
 * ToastManager singleton, makes the config the manager's current one, and stamps shownAt. It then
 * shows the toast at once, or posts a ShowToastTask after the delay. The singleton listens for
 * resumed activities and shows the current config again on an activity other than the last one
 * that displayed it. Only one config is remembered, and each new show replaces it. showToast
 * builds a CustomSnackbar styled from paybase resources, with optional sub-message text and icon.
 */
package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.ColorRes;
import com.meituan.android.paybase.DimenRes;
import com.meituan.android.paybase.IdRes;
import com.meituan.android.paybase.LayoutRes;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.ui.MainThreadRunner;
import com.sankuai.meituan.android.ui.widget.CustomSnackbar;

import java.lang.ref.WeakReference;

/**
 * The toast manager shows toasts and shows them again on another activity
 * that is resumed while the toast is still valid.
 *
 * */
public final class ToastManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ToastManager instance;

    /**
     * The most recent config. The resume callback reads it and nulls it once it is stale.
     */
    private ToastConfig config;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (config == null) {
                return;
            }

            // duration is nonzero only after showDelayed, where it equals the delay. Example:
            // showDelayed(activity, 2000) at T=10000 accepts resumes until 12000. A resume on
            // another activity at 11000 shows the toast there, and the posted task still shows it
            // on the first activity at 12000.
            if (config.getDuration() > 0) {
                //the toast is still within its display time
                if (System.currentTimeMillis() < config.getShownAt() + config.getDuration()) {
                    //is the activity is still the same one?
                    if (config.getActivityRef() == null || config.getActivityRef().get() != activity) {
                        showToast(activity, config);
                    }
                }
            } else if (Math.abs(System.currentTimeMillis() - config.getShownAt()) <= 1000) {
                //is the config is still valid to handle
                //is the activity is still the same one?
                if (config.getActivityRef() == null || config.getActivityRef().get() != activity) {
                    showToast(activity, config);
                }
            } else {
                // Once cleared, later resumes return at the first check until a new toast is
                // shown.
                config = null;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private ToastManager(Activity activity) {
        Application application = activity.getApplication();
        // Only the first activity's Application is registered, because the constructor runs once.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Later calls ignore their activity argument and return the existing instance.
     */
    static ToastManager getInstance(final Activity activity) {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager(activity);
                }
            }
        }
        return instance;
    }

    static void scheduleShow(final ToastManager manager, final Activity activity, final ToastConfig config, long delay) {
        manager.config = config;
        // shownAt is stamped when scheduling, not when the toast appears, so a delayed toast's
        // window ends about when it first shows.
        config.setShownAt(System.currentTimeMillis());
        MainThreadRunner.runOnMainThread(new ShowToastTask(manager, activity, config), delay);
    }

    static void showImmediately(final ToastManager manager, final Activity activity, final ToastConfig config) {
        manager.config = config;
        config.setShownAt(System.currentTimeMillis());
        manager.showToast(activity, config);
    }

    final void showToast(Activity activity, ToastConfig config) {
        // Recording the activity lets the resume callback skip it. Because the reference is weak,
        // a collected activity reads as null, which never matches a resumed one.
        config.setActivityRef(new WeakReference<Activity>(activity));

        String msg = config.getMessage();
        int duration = config.isShortDuration() ? 0 : -1;

        CustomSnackbar snackbar = new CustomSnackbar(activity, msg, duration);
        snackbar.setBackgroundColor(activity.getResources().getColor(ColorRes.paybase__toast_background_color));
        snackbar.setCornerRadius(activity.getResources().getDimensionPixelSize(DimenRes.paybase__toast_radius));

        View customView = snackbar.getView();
        // Text size, sub-message and icon are applied only when the snackbar's view is a
        // LinearLayout; otherwise the plain snackbar is shown.
        if(customView instanceof LinearLayout) {
            View icon = null;
            TextView textView = (TextView) customView.findViewById(IdRes.snackbar_text);
            if(textView != null) {
                textView.setTextSize(16);
                if(!TextUtils.isEmpty(config.getSubMessage())){
                    // The plain text is replaced by whatever DialogUtils.createMessage builds from
                    // both messages and the paybase__black3 color.
                    textView.setText(DialogUtils.createMessage(msg, config.getSubMessage(), activity.getResources().getColor(ColorRes.paybase__black3)));
                }
            }
            // Any icon type other than 2 or 3, including the default 0, adds no icon.
            if(2 == config.getIconType()) {
                icon = View.inflate(activity, LayoutRes.paybase__toast_icon_right, null);
            } else if(3 == config.getIconType()) {
                icon = View.inflate(activity, LayoutRes.paybase__toast_icon_error, null);
            }

            if(icon != null) {
                snackbar.addIconView(icon);
            }
        }
        snackbar.show();
    }

    public static final class ToastConfig {

        private String message;

        private boolean shortDuration;

        private long shownAt;

        /**
         * Stays 0 unless showDelayed sets it, which selects the 1000 ms branch in
         * onActivityResumed.
         */
        private long duration;

        private WeakReference<Activity> activityRef;

        private int iconType;

        private String subMessage;

        public final ToastConfig setMessage(String message) {
            this.message = message;
            return this;
        }

        public final ToastConfig setShortDuration(boolean shortDuration) {
            this.shortDuration = shortDuration;
            return this;
        }

        public final void show(final Activity activity) {
            // This path calls showToast on the calling thread, while showDelayed goes through
            // MainThreadRunner.
            showImmediately(getInstance(activity), activity, this);
        }

        public final void showDelayed(final Activity activity, long delay) {
            duration = delay;
            scheduleShow(getInstance(activity), activity, this, delay);
        }

        public final long getDuration() {
            return duration;
        }

        final WeakReference<Activity> getActivityRef() {
            return activityRef;
        }

        final String getMessage() {
            return message;
        }

        final long getShownAt() {
            return shownAt;
        }

        final String getSubMessage() {
            return subMessage;
        }

        final int getIconType() {
            return iconType;
        }

        final boolean isShortDuration() {
            return shortDuration;
        }

        final void setActivityRef(final WeakReference<Activity> activityRef) {
            this.activityRef = activityRef;
        }

        final void setShownAt(final long shownAt) {
            this.shownAt = shownAt;
        }

        public final ToastConfig setIconType(final int iconType) {
            this.iconType = iconType;
            return this;
        }

        public final ToastConfig setSubMessage(final String subMessage) {
            this.subMessage = subMessage;
            return this;
        }
    }

}
