package com.meituan.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.privacy.impl.PrivacySystemFactoryImpl;
import com.meituan.android.privacy.impl.permission.PrivacyPolicyActivityLifecycleListener;
import com.meituan.android.privacy.impl.permission.PrivacyPolicyPermission;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.MtClipboardManager;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacySystemConfig;
import com.sankuai.common.utils.permissionner.PermissionDialogs;
import com.sankuai.common.utils.shortcut.ShortcutHelper;
import com.sankuai.common.utils.shortcut.ShortcutInfoCompat;
import com.sankuai.common.utils.shortcut.ThreadPoolConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The privacy jobs, with the guard started the way the privacy launch task starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyJobsTest {
    private Application app;

    @Before
    public void startPrivacy() {
        app = RuntimeEnvironment.getApplication();
        PermissionGuard.Instance.guard.getContext(app);
        PrivacyPolicyPermission.getInstance().init(app);
        PrivacySystemConfig.setPermissionGuardImpl(PrivacyPolicyPermission.getInstance());
        PrivacySystemConfig.setPrivacySystemFactoryImpl(new PrivacySystemFactoryImpl());
        PrivacyPolicyActivityLifecycleListener.getInstance().attachToApplication(app);
        Privacy.createPermissionGuard().setPrivacyMode(app, false);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkPermissionFollowsGrantRegistrationAndPrivacyMode() {
        IPermissionGuard guard = Privacy.createPermissionGuard();
        assertEquals(-4, guard.checkPermission(app, "Storage.read", "pt-0000000000000000"));
        assertEquals(-18, guard.checkPermission(app, "Contacts.read", "pt-0000000000000000"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(2, guard.checkPermission(app, "Locate.once", "mark.default.token"));
        assertEquals(-12, guard.checkPermission(app, "Locate.once", "unknown.bid"));
        assertEquals(-18, guard.checkPermission(app, "Locate.once", "pt-05043552ca08145d"));

        guard.setPrivacyMode(app, true);
        assertEquals(-19, guard.checkPermission(app, "Locate.once", "mark.default.token"));
    }

    @Test
    public void cachedLocationIsServedWhileTheSystemGrantsIt() {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        com.meituan.android.common.locate.MtLocation cached =
                com.meituan.android.privacy.locate.MtLocationCache.getInstance().getLastKnownLocationSync("pay", app);
        assertEquals(39.9, cached.getLatitude(), 1e-9);
        assertEquals(116.4, com.meituan.android.paybase.config.PayConfig.getInstance().getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void privacyModeIsStoredAndTold() {
        IPermissionGuard guard = Privacy.createPermissionGuard();
        ArrayList<Boolean> told = new ArrayList<>();
        assertTrue(guard.registerPrivacyModeListener(app, mode -> told.add(mode)));
        guard.setPrivacyMode(app, true);
        guard.setPrivacyMode(app, true);
        assertTrue(guard.isPrivacyMode(app));
        guard.setPrivacyMode(app, false);
        assertFalse(guard.isPrivacyMode(app));
        assertEquals(Arrays.asList(true, false), told);
    }

    private Fragment requestCamera(Activity activity, AtomicInteger result, boolean explained) throws InterruptedException {
        Privacy.createPermissionGuard().requestPermission(activity, "Camera", "privacy-token-placeholder",
                (permission, code) -> result.set(code));
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("permissionFraTag") != null
                && !activity.getFragmentManager().findFragmentByTag("permissionFraTag").isRemoving());
        Fragment requester = activity.getFragmentManager().findFragmentByTag("permissionFraTag");
        assertNotNull(requester);
        assertEquals(explained, activity.getFragmentManager().findFragmentByTag("permissionner_dialog_for_fragment") != null);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        return requester;
    }

    @Test
    public void requestPermissionAsksAndRemembersNeverAsk() throws InterruptedException {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);

        Fragment requester = requestCamera(activity, result, true);
        requester.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> result.get() != Integer.MIN_VALUE);
        assertEquals(-10, result.get());
        assertTrue(CIPStorageCenter.instance(app, "permissionner", 2).getBoolean(Manifest.permission.CAMERA + "_never_ask", false));

        result.set(Integer.MIN_VALUE);
        requester = requestCamera(activity, result, false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        requester.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> result.get() != Integer.MIN_VALUE);
        assertEquals(2, result.get());
        assertFalse(CIPStorageCenter.instance(app, "permissionner", 2).getBoolean(Manifest.permission.CAMERA + "_never_ask", true));
        assertEquals(1, Privacy.createPermissionGuard().checkPermission(app, "Camera", "privacy-token-placeholder"));
    }

    @Test
    public void guardedServicesReachThePlatformOnlyWhenAllowedAndCache() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        assertNull(Privacy.createTelephonyManager(app, "EnvironmentMarkTask").getDeviceId());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("861234567890123", Privacy.createTelephonyManager(app, "EnvironmentMarkTask").getDeviceId());
        shadowOf(tm).setDeviceId("869999999999999");
        assertEquals("cached", "861234567890123", Privacy.createTelephonyManager(app, "EnvironmentMarkTask").getDeviceId());
        assertNull("unregistered business", Privacy.createTelephonyManager(app, "unknown.bid").getSubscriberId());

        MtClipboardManager clipboard = Privacy.createClipboardManager(app, "any.bid");
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "copied"));
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue("the app list needs a registered business", Privacy.createPackageManager(app, "unknown.bid").getInstalledPackages(0).isEmpty());
    }

    @Test
    public void permissionDialogHasOneRowPerGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogFragment dialog = PermissionDialogs.newPermissionDialog(new ArrayList<>(Arrays.asList("camera", "location")));
        dialog.show(activity.getFragmentManager(), "groups");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        assertNotNull(shown);
        LinearLayout rows = (LinearLayout) shown.findViewById(android.R.id.custom).getRootView()
                .findViewById(com.sankuai.common.utils.permissionner.R.id.permissionner_item_title).getParent().getParent().getParent();
        assertEquals(2, rows.getChildCount());
        assertNull(PermissionDialogs.newPermissionDialog(new ArrayList<>()));
    }

    @Test
    public void pinnedShortcutIsAddedAndFound() {
        Intent target = new Intent(Intent.ACTION_VIEW).setClassName(app, Activity.class.getName());
        ShortcutInfoCompat info = new ShortcutInfoCompat.ShortcutInfoCompatBuilder()
                .setId("order").setShortLabel("Orders").setLongLabel("My orders").setName("Orders")
                .setIntents(new Intent[]{target}).setIntent(target).build();
        assertFalse(ShortcutHelper.hasShortcut(app, info, ShortcutHelper.TYPE_PIN));
        ThreadPoolConfig added = ShortcutHelper.addShortcut(app, info, ShortcutHelper.TYPE_PIN);
        assertTrue(added.getMessage(), added.isSuccess());
        assertTrue(ShortcutHelper.hasShortcut(app, info, ShortcutHelper.TYPE_PIN));
        assertFalse(ShortcutHelper.updateShortcut(app, new ShortcutInfoCompat.ShortcutInfoCompatBuilder().setId("order").build(),
                ShortcutHelper.TYPE_PIN).isSuccess());
    }
}
