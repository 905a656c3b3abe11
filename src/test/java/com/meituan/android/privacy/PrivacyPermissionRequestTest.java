/*
 * Drives a camera permission request through the privacy guard of an app that
 * PrivacyJobsTest.startApp started under Robolectric. requestCamera issues the request, waits
 * until the guard's requester fragment is attached and not being removed, and checks whether an
 * explanation dialog fragment was added. It also reads the platform permission request that the
 * fragment launched. The test then gives the fragment a denied result and later a granted result,
 * checking the code sent to the callback and the never-ask flag stored in the "permissionner"
 * storage. Both requests share one activity and one store, so the second request sees the flag the
 * first one left.
 */
package com.meituan.android.privacy;

import static com.meituan.android.common.CommonAppStart.recorded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.privacy.interfaces.Privacy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Permission requests in the started app. A sandbox of its own: the guard follows activities through the
 * lifecycle hook that the launch task registers on the process's (first) application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.privacy.impl.permission")
public class PrivacyPermissionRequestTest {
    private Application app;

    @Before
    public void startApp() {
        // The activity each test builds is created after this start, so the registered lifecycle
        // hook sees it go through its whole lifecycle.
        app = RuntimeEnvironment.getApplication();
        PrivacyJobsTest.startApp(app);
    }

    /**
     * Returns the requester fragment for one camera request. result receives the code the guard
     * passes to the callback, and explained says whether the explanation dialog fragment must be
     * present.
     */
    private Fragment requestCamera(Activity activity, AtomicInteger result, boolean explained) throws InterruptedException {
        Privacy.createPermissionGuard().requestPermission(activity, "Camera", "privacy-token-placeholder",
                (permission, code) -> result.set(code));
        // Polls until the fragment tagged permissionFraTag is attached and not being removed, so a
        // fragment still leaving after an earlier request is not returned as the new requester.
        PrivacyJobsTest.waitFor(() -> activity.getFragmentManager().findFragmentByTag("permissionFraTag") != null
                && !activity.getFragmentManager().findFragmentByTag("permissionFraTag").isRemoving());
        Fragment requester = activity.getFragmentManager().findFragmentByTag("permissionFraTag");
        assertNotNull(requester);
        assertEquals(explained, activity.getFragmentManager().findFragmentByTag("permissionner_dialog_for_fragment") != null);
        // The intent the requester started for a result is the platform permission request, and
        // its names extra must hold only CAMERA, the platform permission the guard uses for
        // "Camera".
        Intent asked = recorded(() -> shadowOf(activity).getNextStartedActivityForResult()).intent;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        return requester;
    }

    @Test
    public void requestPermissionAsksAndRemembersNeverAsk() throws InterruptedException {
        // A page opened after the start: the guard shows its queued requests once it has seen it resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MIN_VALUE means no answer yet; the codes checked below are -10 and 2, so they can never
        // be mistaken for it.
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);

        // The first request must show the explanation dialog.
        Fragment requester = requestCamera(activity, result, true);
        // Hands the denial straight to the fragment as the platform would. The guard answers -10
        // and stores the CAMERA never-ask flag as true.
        requester.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        PrivacyJobsTest.waitFor(() -> result.get() != Integer.MIN_VALUE);
        assertEquals(-10, result.get());
        assertTrue(CIPStorageCenter.instance(app, "permissionner", 2).getBoolean(Manifest.permission.CAMERA + "_never_ask", false));

        // Reset so that the wait below only ends on the second answer.
        result.set(Integer.MIN_VALUE);
        // This time the guard shows no explanation dialog.
        requester = requestCamera(activity, result, false);
        // Granting in the shadow before the result arrives lets the guard, and the checkPermission
        // call at the end, see the camera as granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        requester.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        PrivacyJobsTest.waitFor(() -> result.get() != Integer.MIN_VALUE);
        assertEquals(2, result.get());
        // The default here is true, so reading false proves the grant stored false rather than
        // leaving the flag absent.
        assertFalse(CIPStorageCenter.instance(app, "permissionner", 2).getBoolean(Manifest.permission.CAMERA + "_never_ask", true));
        // checkPermission now answers 1 for the granted camera.
        assertEquals(1, Privacy.createPermissionGuard().checkPermission(app, "Camera", "privacy-token-placeholder"));
    }
}
