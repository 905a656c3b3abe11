/*
 * Checks that a Recce page starts, runs its bundle (an offline one when allowed) and stops. open()
 * builds a page around a new activity with a listener that records every setPair into pairs. It
 * starts the page, waits up to 10 seconds for getHasRunBundle, checks that the lifecycle started,
 * unmounts and checks that it stopped. The running bundle reads as "name@version", where the
 * version comes from the URL or from a bundle registered with the OfflineCenter singleton.
 * tearDown clears OfflineCenter so registrations do not carry over between tests.
 */
package com.meituan.android.recce.views.base.rn.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.meituan.android.recce.ReccePlugin;
import com.meituan.android.recce.ReportListener;
import com.meituan.android.recce.context.RecceContext2;
import com.meituan.android.recce.context.RecceContextBuilder;
import com.meituan.android.recce.offline.OfflineCenter;
import com.meituan.android.recce.reporter.StatisticsPlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** A Recce page starts, loads its engine and runs its bundle (offline when allowed), then stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecceRootViewTest {

    /**
     * Filled through setPair as the page reports; the bundle pair is checked after a run.
     */
    private final Map<String, String> pairs = new HashMap<>();
    private final ReportListener listener = new ReportListener() {
        public void setName(String why) { }
        public void setLevel(int type, int level) { }
        public void setPair(String key, String value) { pairs.put(key, value); }
        public void reset() { }
    };

    @After
    public void tearDown() {
        OfflineCenter.getInstance().clear();
    }

    private RecceContext2 open(String url, boolean allowOffline) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecceContext2 context = new RecceContextBuilder(activity, url).setReportListener(listener)
                .setAllowOffline(allowOffline).build();
        RecceRootView root = new RecceRootView(context);
        // Before the page has started, the root view does not handle a back press.
        assertFalse(root.onBackPressed());
        root.startRecceApplication();
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms without draining the main looper, for up to 10 seconds.
        while (!context.getHasRunBundle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(context.getHasRunBundle());
        assertTrue(context.getLifecycleManager().isStarted());
        // Unmounting must stop the lifecycle that startRecceApplication started.
        root.unmountRecceApplication();
        assertFalse(context.getLifecycleManager().isStarted());
        return context;
    }

    @Test
    public void aPageRunsItsBundleWithTheStatisticsPluginAttached() throws Exception {
        RecceContext2 context = open("recce://cashier?version=2", false);
        // The name comes from the URL host and the version from its query, and the same
        // "cashier@2" is reported to the listener as "bundle".
        assertEquals("cashier@2", context.getLifecycleManager().getRunningBundle());
        assertEquals("cashier@2", pairs.get("bundle"));
        boolean statistics = false;
        // Passes if any attached plugin is a StatisticsPlugin.
        for (ReccePlugin plugin : context.getPlugins()) {
            statistics |= plugin instanceof StatisticsPlugin;
        }
        assertTrue(statistics);
    }

    @Test
    public void aRegisteredOfflineBundleIsRunOnlyWhenOfflineIsAllowed() throws Exception {
        // Registers cashier version 3 with a local path for the offline cases below.
        OfflineCenter.getInstance().register(new OfflineCenter.BundleInfo("cashier", "3", "/offline/cashier/3"));
        // Traced: with offline allowed and no version, the registered 3 is run; when offline is
        // not allowed, the version is empty; an explicit version 4 in the URL wins even when
        // offline is allowed.
        assertEquals("cashier@3", open("recce://cashier", true).getLifecycleManager().getRunningBundle());
        assertEquals("cashier@", open("recce://cashier", false).getLifecycleManager().getRunningBundle());
        assertEquals("cashier@4", open("recce://cashier?version=4", true).getLifecycleManager().getRunningBundle());
    }
}
