/*
 * Checks the dialog that PosterShareChannel.handlePermissionResult shows when it is handed the
 * result 0. refusedPermission builds a plain activity, makes that call and returns the fragment
 * tagged "sharePermission". Each test then presses one of the dialog's two buttons and expects
 * exactly one FAILED status.
 */
package com.sankuai.android.share.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.sankuai.android.share.R;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.poster.PosterShareChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The poster channel's permission dialog, shown when storage access was not given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionDialogFragmentTest {
    /**
     * Each status the callback receives; the list is fresh for every test.
     */
    private final List<ShareCallback.ShareStatus> results = new ArrayList<>();
    private ActivityController<Activity> controller;

    private PermissionDialogFragment refusedPermission() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        ShareBaseBean bean = new ShareBaseBean("Title", "https://a.example/p");
        // The activity is passed in both parameters that take it, and the final 0 is the result
        // handed to the channel; the lambda records only the status.
        PosterShareChannel.handlePermissionResult(new PosterShareChannel(), bean, controller.get(), ShareChannel.POSTER,
                (type, status) -> results.add(status), controller.get(), 0);
        // Idling lets the fragment transaction commit, so the lookup by tag can see the dialog.
        ShadowLooper.idleMainLooper();
        return (PermissionDialogFragment) controller.get().getFragmentManager().findFragmentByTag("sharePermission");
    }

    @Test
    public void notNowDismissesAndFailsTheShare() {
        PermissionDialogFragment dialog = refusedPermission();
        dialog.getView().findViewById(R.id.notOpenView).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isAdded());
        assertEquals(1, results.size());
        assertEquals(ShareCallback.ShareStatus.FAILED, results.get(0));
    }

    @Test
    public void allowOpensSettingsAndAReturnWithoutTheGrantFails() {
        PermissionDialogFragment dialog = refusedPermission();
        dialog.getView().findViewById(R.id.openView).performClick();
        // The allow button opens this app's page in the system settings and reports nothing yet.
        Intent settings = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(results.isEmpty());
        // The pause and resume act as the return from settings; no grant was made, so the resume
        // closes the dialog and reports FAILED once.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isAdded());
        assertEquals(1, results.size());
        assertEquals(ShareCallback.ShareStatus.FAILED, results.get(0));
    }
}
