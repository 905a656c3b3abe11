/*
 * Starts the app the way a user does, from its launcher activity and a tap on the consent dialog's
 * positive button, then checks the privacy layer. It covers the permission guard's codes, the
 * location cache, how privacy mode is stored and told to listeners, and the Privacy wrappers
 * around telephony, clipboard, package manager, camera, location and Bluetooth. It also covers the
 * permission dialog and the shortcut APIs reached through an MSI test container. All tests share
 * one process, so startApp clears the guard's remembered grants and privacy mode: a test then sees
 * only the grants it makes itself.
 */
package com.meituan.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.aurora.Aurora;
import com.meituan.android.privacy.impl.permission.PrivacyPolicyPermission;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.MtClipboardManager;
import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.locate.LocationCacheManager;
import com.meituan.android.privacy.locate.MtLocationCache;
import com.meituan.mark.ability.privacy.PrivacyMarkTask;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The privacy checks (the permission request in PrivacyPermissionRequestTest) in the started app: MainApplication starts, the user agrees
 * on the desk's consent dialog, and the launch tasks (PrivacyMarkTask among them) set privacy up.
 * A sandbox of its own (instrumentedPackages sets it apart), as the start runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.privacy.impl")
public class PrivacyJobsTest {
    private Application app;
    /**
     * The activity the launcher opened; the permission dialog test shows its dialog there.
     */
    private Activity desk;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        desk = startApp(app);
    }

    /**
     * Starts the app from its launcher and agrees to the consent; returns the desk. Android ends
     * the process when a permission is revoked, and a test class shares one process: each test
     * starts with the grants the guard remembers forgotten, as a new process would.
     */
    static Activity startApp(Application app) {
        // Uses the manifest's launcher intent, so the same activity and intent a home-screen tap
        // would start are built.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Building the desk shows the consent dialog; its positive button is clicked next, and
        // idling the main looper runs the launch tasks that consent starts.
        Activity desk = Robolectric.buildActivity(CatDeskActivity.class, launch).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both checks show the launch tasks ran: PrivacyMarkTask started, and the guard factory
        // now returns the policy implementation.
        assertTrue(Aurora.getInstance().isTaskStarted(PrivacyMarkTask.class.getName()));
        assertTrue(Privacy.createPermissionGuard() instanceof PrivacyPolicyPermission);
        // Privacy mode is stored, so a test that switched it on would otherwise leave it on for
        // the next one.
        Privacy.createPermissionGuard().setPrivacyMode(app, false);
        // Empties hasSysPermissions and buHasPermissions, so a grant remembered from an earlier
        // test in this process doesn't carry over.
        PermissionGuard.Instance.guard.hasSysPermissions.clear();
        PermissionGuard.Instance.guard.buHasPermissions.clear();
        return desk;
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 10 ms, about two seconds in all,
     * until done holds; the final idle delivers anything posted after the last check.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkPermissionFollowsGrantRegistrationAndPrivacyMode() {
        IPermissionGuard guard = Privacy.createPermissionGuard();
        // With nothing granted, the answer depends on the permission: -4 for Storage.read, -18 for
        // Contacts.read, for the same token.
        assertEquals(-4, guard.checkPermission(app, "Storage.read", "pt-0000000000000000"));
        assertEquals(-18, guard.checkPermission(app, "Contacts.read", "pt-0000000000000000"));

        // Once the system grants both location permissions, the token decides: 2 for
        // mark.default.token, -12 for an unknown business and -18 for the pt- token.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(2, guard.checkPermission(app, "Locate.once", "mark.default.token"));
        assertEquals(-12, guard.checkPermission(app, "Locate.once", "unknown.bid"));
        assertEquals(-18, guard.checkPermission(app, "Locate.once", "pt-05043552ca08145d"));

        // Privacy mode overrides the grant: the call that gave 2 now gives -19.
        guard.setPrivacyMode(app, true);
        assertEquals(-19, guard.checkPermission(app, "Locate.once", "mark.default.token"));
    }

    @Test
    public void cachedLocationIsServedWithinItsAgeAndOnlyWhileTheSystemGrantsIt() throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // A fix 60 seconds old: younger than the 15-minute age limit below and older than the
        // 30-second one.
        fix.setTime(System.currentTimeMillis() - 60_000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertNull("no location permission", MtLocationCache.getInstance().getLastKnownLocationSync("pay", app));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(39.9, MtLocationCache.getInstance().getLastKnownLocationSync("pay", app).getLatitude(), 1e-9);
        // PayConfig's location reports the same fix.
        assertEquals(116.4, com.meituan.android.paybase.config.PayConfig.getInstance().getLocation().getLongitude(), 1e-9);
        ArrayList<Object> fresh = new ArrayList<>();
        // Age limit 15 × 60 × 1000 = 900000 ms, so the 60-second-old fix counts as fresh and the
        // callback runs at once with needLocation false.
        LocationCacheManager.readCacheAndDoWork(LocationManager.GPS_PROVIDER, app, false, 15 * 60 * 1000,
                (location, needLocation) -> fresh.addAll(Arrays.asList(location.getLatitude(), needLocation)));
        assertEquals(Arrays.asList(39.9, false), fresh);
        // Thread-safe list plus waitFor: with a 30000 ms limit the fix is stale, and the callback
        // may come later from another thread, with needLocation true.
        java.util.List<Object> stale = new java.util.concurrent.CopyOnWriteArrayList<>();
        LocationCacheManager.readCacheAndDoWork(LocationManager.GPS_PROVIDER, app, false, 30_000,
                (location, needLocation) -> stale.add(needLocation));
        waitFor(() -> !stale.isEmpty());
        assertEquals("older than its age: locate anew", Arrays.asList(true), stale);
    }

    @Test
    public void privacyModeIsStoredAndTold() {
        IPermissionGuard guard = Privacy.createPermissionGuard();
        ArrayList<Boolean> told = new ArrayList<>();
        // Registering outside privacy mode returns false, yet the listener stays registered and
        // hears later changes.
        assertFalse("not in privacy mode: nothing to wait for", guard.registerPrivacyModeListener(app, mode -> told.add(mode)));
        guard.setPrivacyMode(app, true);
        assertTrue("in privacy mode: wait for its end", guard.registerPrivacyModeListener(app, mode -> false));
        // Setting the mode it already has tells no one: told ends as [true, false], not [true,
        // true, false].
        guard.setPrivacyMode(app, true);
        assertTrue(guard.isPrivacyMode(app));
        guard.setPrivacyMode(app, false);
        assertFalse(guard.isPrivacyMode(app));
        assertEquals(Arrays.asList(true, false), told);
    }

    @Test
    public void guardedServicesReachThePlatformOnlyWhenAllowedAndCache() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The platform has a device id, but without READ_PHONE_STATE the wrapper returns null.
        shadowOf(tm).setDeviceId("861234567890123");
        assertNull(Privacy.createTelephonyManager(app, "EnvironmentMarkTask").getDeviceId());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("861234567890123", Privacy.createTelephonyManager(app, "EnvironmentMarkTask").getDeviceId());
        // A changed platform value after the first read doesn't show: the wrapper returns the id
        // it cached.
        shadowOf(tm).setDeviceId("869999999999999");
        assertEquals("cached", "861234567890123", Privacy.createTelephonyManager(app, "EnvironmentMarkTask").getDeviceId());
        assertNull("unregistered business", Privacy.createTelephonyManager(app, "unknown.bid").getSubscriberId());

        MtClipboardManager clipboard = Privacy.createClipboardManager(app, "any.bid");
        // The clipboard round trip needs no permission grant.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "copied"));
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue("the app list needs a registered business", Privacy.createPackageManager(app, "unknown.bid").getInstalledPackages(0).isEmpty());

        // A camera has to be registered with the shadow before one can be opened; the null below
        // comes from the missing CAMERA grant.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        assertNull("no camera permission", Privacy.createCamera("privacy-token-placeholder").getCamera());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertNotNull(Privacy.createCamera("privacy-token-placeholder").getCamera());

        // A Location without coordinates is enough; only whether the wrapper returns it is
        // checked.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Same token that checkPermission answered 2 for after the grant; before the grant the
        // wrapper returns null.
        assertNull(Privacy.createLocationManager(app, "mark.default.token").getLastKnownLocation(LocationManager.GPS_PROVIDER));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertNotNull(Privacy.createLocationManager(app, "mark.default.token").getLastKnownLocation(LocationManager.GPS_PROVIDER));

        // The platform adapter is on, yet the wrapper reports false until the scan and connect
        // permissions are granted.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertFalse(Privacy.createBluetoothAdapter("pt-05043552ca08145d").isEnabled());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        assertTrue(Privacy.createBluetoothAdapter("pt-05043552ca08145d").isEnabled());
    }

    @Test
    public void permissionDialogHasOneRowPerGroup() {
        Activity activity = desk;
        // Two groups, so two rows; their container is three parents up from a row's title view.
        DialogFragment dialog = PermissionDialogs.newPermissionDialog(new ArrayList<>(Arrays.asList("camera", "location")));
        dialog.show(activity.getFragmentManager(), "groups");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = dialog.getDialog();
        assertNotNull(shown);
        LinearLayout rows = (LinearLayout) shown.findViewById(android.R.id.custom).getRootView()
                .findViewById(com.sankuai.common.utils.permissionner.R.id.permissionner_item_title).getParent().getParent().getParent();
        assertEquals(2, rows.getChildCount());
        // An empty group list builds no dialog at all.
        assertNull(PermissionDialogs.newPermissionDialog(new ArrayList<>()));
    }

    @Test
    public void pinnedShortcutIsAddedAndTheAppsShortcutApiFindsIt() {
        com.meituan.msi.MsiTestContainer msi = new com.meituan.msi.MsiTestContainer();
        String order = "{\"id\":\"order\",\"label\":\"Orders\",\"target\":\"catx://orders\",\"shortcutType\":2}";
        // Before anything is pinned, queryShortcut reports isExist false for id order.
        assertFalse(msi.call("queryShortcut", order).getAsJsonObject("responseBody").get("isExist").getAsBoolean());

        Intent target = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("catx://orders")).setPackage(app.getPackageName());
        ShortcutInfoCompat info = new ShortcutInfoCompat.ShortcutInfoCompatBuilder()
                .setId("order").setShortLabel("Orders").setLongLabel("My orders").setName("Orders")
                .setIntents(new Intent[]{target}).setIntent(target).build();
        // Pins a shortcut whose id, order, matches the id in the query JSON, so the second query
        // finds it.
        ThreadPoolConfig added = ShortcutHelper.addShortcut(app, info, ShortcutHelper.TYPE_PIN);
        assertTrue(added.getMessage(), added.isSuccess());
        assertTrue(msi.call("queryShortcut", order).getAsJsonObject("responseBody").get("isExist").getAsBoolean());
        // An update that carries only the id, with no labels or intents, does not succeed.
        assertFalse(ShortcutHelper.updateShortcut(app, new ShortcutInfoCompat.ShortcutInfoCompatBuilder().setId("order").build(),
                ShortcutHelper.TYPE_PIN).isSuccess());
    }

    @Test
    public void pinShortcutOpensOnlyAnActivityOtherAppsMayOpen() {
        com.meituan.msi.MsiTestContainer msi = new com.meituan.msi.MsiTestContainer();
        // Both requests differ only in key and in the activity named for the custom scheme.
        String pin = "{\"key\":\"%s\",\"name\":\"Pay\",\"protocol\":\"catx://pay\",\"customSchemeActivity\":\"%s\",\"useCustomDialog\":true}";
        msi.call("addPinShortcut", String.format(pin, "page", "com.meituan.android.mrn.container.MRNStandardActivity"));
        msi.call("addPinShortcut", String.format(pin, "login", "com.meituan.passport.LoginActivity"));
        java.util.Map<String, Intent> pinned = new java.util.HashMap<>();
        // Keys the platform's pinned shortcuts by id so the intents of both requests can be
        // compared.
        for (android.content.pm.ShortcutInfo shortcut : app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts()) {
            pinned.put(shortcut.getId(), shortcut.getIntent());
        }
        assertEquals("com.meituan.android.mrn.container.MRNStandardActivity", pinned.get("page").getComponent().getClassName());
        assertNull(pinned.get("login").getComponent());
        assertEquals("catx://pay", pinned.get("login").getDataString());
    }
}
