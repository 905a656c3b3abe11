/*
 * Runs CheckUpdateActivity and the MSI host APIs against a local UpdateServer whose check URL
 * reaches UpgradeManager through a system property. setUp starts a fresh server, sets the property
 * and initialises the upgrade manager; tearDown clears the property and closes the server, so each
 * test starts with nothing published. A test opens the activity as a manual check and then polls,
 * sleeping and idling the main looper, until the panel it expects is visible. Publishing on the
 * server between two opens changes what the next check sees.
 */
package com.meituan.acatx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.base.standin.UpdateServer;
import com.meituan.android.upgrade.UpgradeConfig;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.upgrade.UpgradeUIOptions;
import com.meituan.msi.MsiTestContainer;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A manual check in CheckUpdateActivity, through the upgrade manager against the local
 * update stand-in, shows "latest", the new version (whose update downloads the package), or the
 * error panel; through MSI, getHostAppVersion tells whether a new version is out and updateHostApp
 * opens the update page for it. The upgrade reports it makes stay in the Babel queue of its process, so it runs in
 * a sandbox of its own (instrumentedPackages) and leaves other tests' queues empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.meituan.acatx")
public class CheckUpdateActivityTest {

    /**
     * One server per test, made in setUp and closed in tearDown; publish on it changes the answer
     * of every later check in the same test.
     */
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        // tearDown clears this property so it does not reach later tests in the same JVM;
        // failedCheckShowsTheErrorPanel sets it again to override it for one test.
        System.setProperty(UpgradeManager.CHECK_URL_PROPERTY, server.checkUrl());
        // The config returns false for installing after download, background download on click and
        // silent Wi-Fi download, so in these tests a download starts only from the update button.
        UpgradeManager.getInstance().init(RuntimeEnvironment.getApplication(), new UpgradeConfig() {
            @Override public boolean installRightAfterDownloaded() { return false; }
            @Override public boolean downloadBackgroundWhenUpgradeClicked() { return false; }
            @Override public boolean enableSilentDownloadOnWifi() { return false; }
            @Override public RawCall.Factory getCallFactory() { return null; }
            @Override public UpgradeUIOptions customUiOptions() { return new UpgradeUIOptions(); }
            @Override public String getSignatureMd5() { return ""; }
            // The same app name the tests pass as the first argument of server.publish.
            @Override public String ddAppName() { return "catx"; }
            @Override public String channel() { return "test"; }
            @Override public String cityId() { return ""; }
            @Override public String uuid() { return ""; }
            @Override public String userId() { return ""; }
        });
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(UpgradeManager.CHECK_URL_PROPERTY);
        server.close();
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned, and the
     * manual extra is set on the intent before that.
     */
    private static CheckUpdateActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckUpdateActivity.class)
                .putExtra(CheckUpdateActivity.EXTRA_IS_MANUAL, true);
        return Robolectric.buildActivity(CheckUpdateActivity.class, intent).setup().get();
    }

    /** Lets the background work post its result and runs it on the main thread. */
    private static void waitFor(CheckUpdateActivity activity, int panel) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 seconds: the sleep gives the background check time
        // to post its result, idle runs it, and the loop stops as soon as the panel shows.
        for (int i = 0; i < 100 && activity.findViewById(panel).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop so a timeout fails the test instead of passing silently.
        assertEquals(View.VISIBLE, activity.findViewById(panel).getVisibility());
    }

    @Test
    public void manualCheckShowsLatestThenNewVersionAndDownloads() throws Exception {
        // Nothing is published yet, so this check lands on the latest panel.
        CheckUpdateActivity latest = open();
        waitFor(latest, R.id.check_update_state_latest);

        // Published as catx, version code 5, name 2.0.0, changelog "faster start", with the given
        // bytes as the package; a newly opened activity checks again and sees it.
        server.publish("catx", 5, "2.0.0", "faster start", false, "package bytes".getBytes());
        CheckUpdateActivity update = open();
        waitFor(update, R.id.check_update_state_new_version);
        assertEquals("发现新版本 2.0.0", ((TextView) update.findViewById(R.id.check_update_tv_title)).getText().toString());
        assertEquals("faster start", ((TextView) update.findViewById(R.id.check_update_tv_changelog)).getText().toString());

        update.findViewById(R.id.check_update_btn_update).performClick();
        // Checked straight after the click, with no idling, so the downloading panel must be shown
        // synchronously by the click.
        assertEquals(View.VISIBLE, update.findViewById(R.id.check_update_state_downloading).getVisibility());
        TextView percent = update.findViewById(R.id.check_update_tv_progress_percent);
        // Same 5 second bound as waitFor; contentEquals compares the CharSequence directly, and
        // the loop ends once the text reads 100%.
        for (int i = 0; i < 100 && !"100%".contentEquals(percent.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("100%", percent.getText().toString());
    }

    @Test
    public void failedCheckShowsTheErrorPanel() throws Exception {
        // Set after setUp, so it replaces the server's check URL for this test only.
        System.setProperty(UpgradeManager.CHECK_URL_PROPERTY, server.url("/no/such/path"));
        CheckUpdateActivity activity = open();
        waitFor(activity, R.id.check_update_state_error);
        // Only requires a non-empty message, since its exact text comes from the failed request.
        assertTrue(((TextView) activity.findViewById(R.id.check_update_tv_error_msg)).getText().length() > 0);
    }

    @Test
    public void msiHostApisAnswerFromTheUpdateCheck() throws Exception {
        MsiTestContainer container = new MsiTestContainer();
        assertFalse(container.call("getHostAppVersion", "{}").getAsJsonObject("responseBody")
                .get("isNewVersion").getAsBoolean());
        // With nothing published, updateHostApp answers errno 10001 instead of opening a page.
        assertEquals(10001, container.call("updateHostApp", "{\"isManual\":true}").get("errno").getAsInt());

        server.publish("catx", 5, "2.0.0", "faster start", false, "package bytes".getBytes());
        assertTrue(container.call("getHostAppVersion", "{}").getAsJsonObject("responseBody")
                .get("isNewVersion").getAsBoolean());
        // Called asynchronously with empty callbacks; the result is read from the activity it
        // starts, not from the callback.
        container.portal.invokeAsync(MsiTestContainer.request("updateHostApp", "{\"isManual\":true}"),
                new com.meituan.msi.api.ApiCallback<String>() {
                    public void onSuccess(String data) { }
                    public void onFail(String error) { }
                });
        ShadowActivity shadow = shadowOf(container.activity);
        Intent page = null;
        // Up to 100 rounds of idling the container until the container's activity records a
        // started intent.
        for (int i = 0; i < 100 && page == null; i++) {
            MsiTestContainer.idle();
            page = shadow.getNextStartedActivity();
        }
        assertEquals(CheckUpdateActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra(CheckUpdateActivity.EXTRA_IS_MANUAL, false));
    }
}
