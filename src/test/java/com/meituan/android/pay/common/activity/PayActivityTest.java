/*
 * Launches PayActivity from container URIs and checks what its container ends up holding. Each
 * test starts the app, builds an intent pinned to the app's package, and drives the activity to
 * resumed. By default the container holds a NeoContainer with a WebView, and with type=hybrid it
 * holds a PayContainerFragment. When the page URL is missing or the host is not container, the
 * activity finishes instead.
 */
package com.meituan.android.pay.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meituan.android.pay.PayAppStart;
import com.meituan.android.neohybrid.framework.container.NeoContainer;
import com.meituan.android.pay.common.component.container.service.impl.PayContainerFragment;
import com.meituan.android.paycommon.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The URI meituanpayment://container/launch opens PayActivity, whose launcher puts the pay page
 * (a NeoContainer, or a PayContainerFragment for type=hybrid) into its container; anything else
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
// The hybrid runtime's sandbox (see NeoContainerTest): it starts Recce once per process.
@Config(instrumentedPackages = "com.meituan.android.neohybrid")
public class PayActivityTest {

    /**
     * Container data for the launch URI: a scene, the page URL each loaded WebView must show, and
     * business params.
     */
    private static final String DATA =
            "{\"scene\":\"pre-cashier\",\"url\":\"https://pay.example/neo/desk.html\",\"business_params\":{\"trade_no\":\"T1\"}}";

    @Before
    public void setUp() {
        // The app is started fresh for every test, so each launch sees the registrations app start
        // performs.
        PayAppStart.start();
    }

    private static Intent launch(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pinning the package makes intent resolution use this app's manifest only.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return intent;
    }

    /**
     * A null type leaves the type parameter out entirely. The builder URL-encodes the JSON data.
     */
    private static String containerUri(String type, String data) {
        Uri.Builder builder = Uri.parse("meituanpayment://container/launch").buildUpon();
        if (type != null) {
            builder.appendQueryParameter("type", type);
        }
        return builder.appendQueryParameter("pay_container_data", data).build().toString();
    }

    /**
     * Depth-first search in child order. It returns the first WebView found, or null when the tree
     * holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void containerUriOpensThePayPageInTheContainer() {
        Intent intent = launch(containerUri(null, DATA));
        // The app resolves the URI to this activity through its manifest.
        assertEquals(PayActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Runs the work posted during setup, so the page is attached and its URL loaded before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        ViewGroup container = activity.findViewById(R.id.container);
        assertTrue(container.getChildAt(0) instanceof NeoContainer);
        // The shadow WebView records the URL it was last asked to load.
        assertEquals("https://pay.example/neo/desk.html", shadowOf(findWebView(container)).getLastLoadedUrl());
    }

    @Test
    public void hybridTypeOpensThePayContainerFragment() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class,
                launch(containerUri("hybrid", DATA))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PayContainerFragment fragment = (PayContainerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        assertNotNull(fragment);
        assertEquals("https://pay.example/neo/desk.html", shadowOf(findWebView(fragment.getView())).getLastLoadedUrl());
    }

    @Test
    public void containerDataWithoutUrlClosesTheContainer() {
        // The data has a scene but no url.
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class,
                launch(containerUri(null, "{\"scene\":\"pre-cashier\",\"business_params\":{}}")));
        PayActivity activity = controller.setup().get();

        assertTrue(activity.isFinishing());
        // The activity closes with result code 703710 for container data that has no URL.
        assertEquals(703710, shadowOf(activity).getResultCode());
    }

    @Test
    public void unknownUriClosesTheActivity() {
        // The host is not container, so even with a type the URI is rejected.
        PayActivity activity = Robolectric.buildActivity(PayActivity.class,
                launch("meituanpayment://other/launch?type=hybrid")).setup().get();

        assertTrue(activity.isFinishing());
    }
}
