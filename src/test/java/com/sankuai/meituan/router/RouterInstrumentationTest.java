/*
 * Checks the router's activity-launch hooks against one online route that maps deal/{id} links to
 * the mrn page with the same id. The first test calls execStartActivity and expects a matching
 * intent's data to be rewritten in place, and any other intent to be left alone. The second test
 * goes through newActivity with a launch aimed at a registered activity and expects the loading
 * activity in its place, with the intent retargeted and carrying the app's key. That loading
 * activity starts the rewritten target when the key matches. When the key does not match it starts
 * nothing, and it finishes in both cases.
 */
package com.sankuai.meituan.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.gson.Gson;
import com.sankuai.meituan.router.config.RouteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterInstrumentationTest {

    /**
     * Filling DEAL into the route gives TARGET: the id 42 moves from the last path segment into
     * the id query parameter.
     */
    private static final String DEAL = "imeituan://www.shop.example/deal/42";
    private static final String TARGET = "imeituan://www.shop.example/mrn?id=42";

    private static void routeDealsToTheMrnPage() {
        // Each {id} placeholder matched in srcUri is copied into targetUri.
        RouteConfig config = new Gson().fromJson("{\"activity\":{\"srcUri\":\"imeituan://www.shop.example/deal/{id}\","
                + "\"targetUri\":\"imeituan://www.shop.example/mrn?id={id}\"}}", RouteConfig.class);
        RouteResolver.setOnlineConfigs(Collections.singletonList(config));
    }

    @After
    public void clearRoutes() {
        // The configs are set through a static call, so they outlive a test; null clears them for
        // the next one.
        RouteResolver.setOnlineConfigs(null);
    }

    @Test
    public void configuredLaunchIsRewrittenToItsTarget() {
        routeDealsToTheMrnPage();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RouterInstrumentation router = new RouterInstrumentation(activity.getApplication());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEAL));
        // The intent is changed in place, so the test reads its data afterwards rather than a
        // return value.
        router.execStartActivity(activity, null, null, activity, intent, -1, null);
        assertEquals(TARGET, intent.getDataString());

        // A poi link matches no route and must come through unchanged.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("imeituan://www.shop.example/poi/1"));
        router.execStartActivity(activity, null, null, activity, other, -1, null);
        assertEquals("imeituan://www.shop.example/poi/1", other.getDataString());
    }

    @Test
    public void crossComponentRouteGoesThroughTheLoadingPageWhichRefusesForgedIntents() throws Exception {
        routeDealsToTheMrnPage();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName dealPage = new ComponentName(app, "com.meituan.acatx.DealActivity");
        ComponentName mrnPage = new ComponentName(app, "com.meituan.acatx.MrnActivity");
        // Both components only need to exist in the package manager; the mrn page also gets a VIEW
        // filter so that TARGET resolves to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dealPage);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mrnPage);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("imeituan");
        filter.addDataAuthority("www.shop.example", null);
        // Match type 0 is the literal path pattern, so only the exact /mrn path matches.
        filter.addDataPath("/mrn", 0);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mrnPage, filter);

        RouterInstrumentation router = new RouterInstrumentation(app);
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(DEAL)).setComponent(dealPage);
        // newActivity both picks the class to create and edits launch, which the asserts below
        // read.
        Activity created = router.newActivity(getClass().getClassLoader(), dealPage.getClassName(), launch);

        assertTrue(created instanceof ArbiterLoadingActivity);
        assertEquals(ArbiterLoadingActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(ArbiterKeyStore.getOrCreateKey(app), launch.getStringExtra("intentKey"));
        // Two calls must give the same key, so the key put into the intent is still the one the
        // loading page checks against.
        assertEquals(ArbiterKeyStore.getOrCreateKey(app), ArbiterKeyStore.getOrCreateKey(app));

        // The page is built with the edited launch intent, the one a real start of the loading
        // page would receive.
        ArbiterLoadingActivity loading = Robolectric.buildActivity(ArbiterLoadingActivity.class, launch).setup().get();
        Intent started = shadowOf(loading).getNextStartedActivity();
        assertEquals(TARGET, started.getDataString());
        assertTrue(loading.isFinishing());

        // A copy of the good intent with only the key changed, so a refusal can be pinned on the
        // key alone.
        Intent forged = new Intent(launch).putExtra("intentKey", "forged");
        ArbiterLoadingActivity refused = Robolectric.buildActivity(ArbiterLoadingActivity.class, forged).setup().get();
        // Nothing is started, yet the page still finishes: a bad key ends it without going on.
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(refused.isFinishing());
    }
}
