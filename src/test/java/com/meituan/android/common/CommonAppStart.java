package com.meituan.android.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.aurora.Aurora;
import com.meituan.mark.ability.horn.HornMarkTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its user does: the launcher page, then "agree" on the privacy consent, so
 * MainApplication's launch tasks set up the part's SDKs. The common job tests share one sandbox
 * ({@link #SANDBOX}): the launch tasks run once in it, and later tests use what they set up.
 */
public final class CommonAppStart {
    /** The instrumentedPackages value that sets the common job tests' sandbox apart. */
    public static final String SANDBOX = "com.meituan.android.common";

    private CommonAppStart() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent instanceof AlertDialog && consent.isShowing()) {
            ((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Aurora.getInstance().isTaskStarted(HornMarkTask.class.getName()));
        return app;
    }
}
