/*
 * Stand-in for the new-architecture React Native fork's status-bar module (not served). Only the
 * shrunk static a(activity, hidden) is called: it hides or shows the status bar of the activity.
 */
package com.facebook.newarch.react.modules.statusbar;

import android.app.Activity;
import android.view.WindowManager;

public final class StatusBarModule {
    private StatusBarModule() {
    }

    public static void a(Activity activity, boolean hidden) {
        if (activity == null) {
            return;
        }
        if (hidden) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
