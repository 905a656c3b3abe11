package com.meituan.passport.plugins;

import android.app.Activity;
import android.content.Context;

/**
 * Lets the app keep the login page closed in its privacy (basic) mode.
 */
public abstract class PrivacyModeHook {
    public interface PrivacyDialogListener {
        void onAgree();

        void onDisagree();
    }

    public abstract boolean isPrivacyMode(Context context);

    public abstract void showPrivacyDialog(Activity activity, PrivacyDialogListener listener);
}
