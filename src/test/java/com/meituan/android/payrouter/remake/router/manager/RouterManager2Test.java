package com.meituan.android.payrouter.remake.router.manager;

import static com.meituan.android.cashier.activity.MTCashierActivityTest.open;
import static com.meituan.android.cashier.activity.MTCashierActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.activity.MTCashierActivityTest;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.payrouter.remake.base.BackPressHandler;
import com.meituan.android.payrouter.remake.config.RouterConfigs;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * In the started app (launcher, consent, launch tasks): the cashier page routes through
 * RouterManager2.newBuilder(..).useFinanceCashier()...start(false); the route's result comes to the
 * page's ResultListener, after a recreation on its bus key (setBusKey(trace).start(true)). Its own
 * sandbox (instrumentedPackages sets it apart): the start runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.payrouter.remake")
public class RouterManager2Test {

    private BillingServer server;

    @Before
    public void setUp() throws Exception {
        server = new BillingServer();
        // The remote decision table: pre-cashier goes to the hybrid cashier, then down to the native one.
        server.route("/horn/v1/config/cashier_router_config", (path, query) -> new LocalHttpServer.Response(200,
                "application/json", ("{\"pre-cashier\":{\"decisionType\":\"hybrid_standard_cashier\","
                + "\"downgradeList\":[\"hybrid_standard_cashier\",\"native_standard_cashier\"]}}").getBytes(StandardCharsets.UTF_8)));
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        CommonAppStart.start();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    /**
     * The first route asks Horn for the remote table; once it is there, a pre-cashier walks
     * it instead of the built-in one (no pay container page), the hybrid cashier, not in the app,
     * downgrades to the native one, and the native cashier's cancel reaches the page's listener.
     */
    @Test
    public void aRouteWalksTheRemoteTableDowngradesAndItsResultReachesTheListener() throws Exception {
        settle(open("trade_number=T-1&pay_token=tok&cashier_type=standard-cashier").get());
        for (int i = 0; i < 200 && RouterConfigs.loadDecisions("finance_cashier").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("native_standard_cashier",
                RouterConfigs.loadDecisions("finance_cashier").get("pre-cashier").getDowngradeList().get(1));

        MTCashierActivity activity = open("trade_number=T-2&pay_token=tok&cashier_type=pre-cashier").get();
        settle(activity);
        assertFalse(activity.isFinishing());
        assertNull(MTCashierActivityTest.startedForResult(activity));
        assertTrue(RouterManager2.getInstance(activity).getService(BackPressHandler.class).onBackPressed());
        settle(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("cancel", shadowOf(activity).getResultIntent().getStringExtra("value"));
    }

    /**
     * The cashier page is recreated while its route runs; the manager's saveState /
     * restoreState rebuild the route in the new page, and the route's result reaches the new page
     * through the bus key it listens on.
     */
    @Test
    public void theRouteSurvivesRecreationAndItsResultReachesTheNewPageOnItsBusKey() throws Exception {
        ActivityController<MTCashierActivity> controller = open("trade_number=T-3&pay_token=tok&cashier_type=standard-cashier");
        MTCashierActivity first = controller.get();
        settle(first);
        assertFalse(first.isFinishing());

        controller.recreate();
        MTCashierActivity second = controller.get();
        assertNotSame(first, second);
        settle(second);
        assertFalse(second.isFinishing());
        // The restored route in the new page's manager takes the back key.
        assertTrue(RouterManager2.getInstance(second).getService(BackPressHandler.class).onBackPressed());
        settle(second);
        // Its cancel result came to the new page's bus-key listener.
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        assertEquals("cancel", shadowOf(second).getResultIntent().getStringExtra("value"));
    }
}
