package com.meituan.acatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.android.aurora.Aurora;
import com.meituan.android.mrn.engine.MTReactLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * When the MRN launch fails during the start, the app enters safe mode: the launch tasks
 * and passport (Core init) are skipped, and the launcher still opens and says so. Its own
 * sandbox (the shadow sets it apart), as the start runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppSafeModeTest.FailingMrnLauncher.class)
public class AppSafeModeTest {

    /** An MRN engine that fails to start. */
    @Implements(MTReactLauncher.class)
    public static class FailingMrnLauncher {
        @Implementation
        protected void launch() {
            throw new IllegalStateException("MRN engine failed to load");
        }
    }

    @Test
    public void failingMrnLaunchEntersSafeModeAndStillOpensTheDesk() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity desk = Robolectric.buildActivity(CatDeskActivity.class, launch).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MainApplication.isFatalInitFailed());
        assertFalse(Aurora.getInstance().isTaskStarted("cips.setup"));
        assertFalse(PassportManager.getInstance().isInitialized());
        assertFalse(desk.isFinishing());
        assertEquals(desk.getString(R.string.cat_desk_status_safe_mode),
                ((TextView) desk.findViewById(R.id.cat_desk_tv_status)).getText().toString());
    }
}
