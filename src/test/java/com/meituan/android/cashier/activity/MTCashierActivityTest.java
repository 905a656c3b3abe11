package com.meituan.android.cashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.cashier.launcher.CashierResultDispatcher;
import com.meituan.android.cashier.launcher.CashierResultMessage;
import com.meituan.android.cashier.widget.NativeStandardCashierAreaView;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.hybridcashier.bridge.result.NotifyHybridProcessResultHandler;
import com.meituan.android.neohybrid.neo.bridge.BridgeContext;
import com.meituan.android.pay.base.config.ConfigRegistry;
import com.meituan.android.pay.common.component.container.remote.RemoteContainerConfigSource;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paycommon.lib.result.PayResultInfo;
import com.meituan.android.payrouter.remake.base.BackPressHandler;
import com.meituan.android.payrouter.remake.router.manager.RouterManager2;


import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * In the started app (launcher, consent, launch tasks, which run the pay inits):
 * meituanpayment://cashier/launch opens the cashier page; CashierDecision picks the product, the
 * route falls down its list to a cashier that is there, and the product's result goes back to the
 * caller. Its own sandbox (instrumentedPackages sets it apart): the start runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class MTCashierActivityTest {

    private BillingServer server;

    @Before
    public void setUp() throws Exception {
        server = new BillingServer();
        // The hybrid pre-order cashier's page, as the pay container config names it.
        server.route("/horn/v1/config/pay_container_config", (path, query) -> new LocalHttpServer.Response(200,
                "application/json", "{\"preorder_cashier\":{\"url\":\"https://pay.example/preorder\"}}".getBytes(StandardCharsets.UTF_8)));
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        CommonAppStart.start();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    public static ActivityController<MTCashierActivity> open(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanpayment://cashier/launch?" + query));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MTCashierActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(RuntimeEnvironment.getApplication(), MTCashierActivity.class);
        return Robolectric.buildActivity(MTCashierActivity.class, intent).setup();
    }

    public static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next screen the page started for a result, read at the end of the app's instrumentation hooks. */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        return CommonAppStart.recorded(() -> shadowOf(activity).getNextStartedActivityForResult());
    }

    /** The next screen the page started, read the same way. */
    public static Intent started(Activity activity) {
        return CommonAppStart.recorded(() -> shadowOf(activity).getNextStartedActivity());
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The text of a view of the shown page, once the page shows one. */
    public static String text(Activity activity, int id) throws InterruptedException {
        waitFor(() -> activity.findViewById(id) instanceof TextView && ((TextView) activity.findViewById(id)).length() > 0);
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The standard cashier falls back to the native one, whose page shows the cashdesk the
     * billing stand-in answers for the order (unpaid, with its channels).
     */
    @Test
    public void aStandardCashierFallsBackToTheNativeOneAndBackCancels() throws Exception {
        server.addOrder("T-1", "Order T-1", "12.5", "alipayhk_app", "credit");
        MTCashierActivity activity = open("trade_number=T-1&pay_token=tok&cashier_type=standard-cashier").get();
        assertEquals("Order T-1", text(activity, com.meituan.android.cashier.R.id.cashier__subject));
        assertEquals("¥12.5", text(activity, com.meituan.android.cashier.R.id.cashier__total_fee));
        RadioGroup channels = activity.findViewById(com.meituan.android.cashier.R.id.cashier__pay_types);
        // Its two channels and its finance area, gone with no credit pay items.
        assertEquals(3, channels.getChildCount());
        assertEquals(android.view.View.GONE, channels.getChildAt(2).getVisibility());
        assertEquals("alipayhk_app", activity.findViewById(channels.getCheckedRadioButtonId()).getTag());
        assertTrue(server.requests().get(server.requests().size() - 1).startsWith("/cashier/dispatcher"));
        assertFalse(activity.isFinishing());
        // The native cashier's session took the page's back key.
        assertTrue(RouterManager2.getInstance(activity).getService(BackPressHandler.class).onBackPressed());
        settle(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("cancel", shadowOf(activity).getResultIntent().getStringExtra("value"));
    }

    /**
     * Through the page's area: the cashdesk's finance area offers its credit pay items (the
     * first channel stays chosen until one is picked there, and paying then uses it), and a subject
     * with a link opens it.
     */
    @Test
    public void theFinanceAreaOffersItsCreditItemsAndTheSubjectLinkOpens() throws Exception {
        server.route("/cashier/dispatcher", (path, query) -> new LocalHttpServer.Response(200, "application/json",
                ("{\"data\":{\"common\":{\"tradeno\":\"T-9\",\"subject\":\"Order T-9\",\"total_fee\":3,"
                        + "\"subject_url\":\"imeituan://www.meituan.com/order?id=9\","
                        + "\"pay_info\":[{\"pay_type\":\"wxpay\",\"name\":\"WeChat\"}],\"finance_title\":\"Finance\","
                        + "\"finance_info\":[{\"pay_type\":\"credit\",\"name\":\"Credit\"}]}}}").getBytes(StandardCharsets.UTF_8)));
        MTCashierActivity activity = open("trade_number=T-9&pay_token=tok&cashier_type=standard-cashier").get();
        assertEquals("Order T-9", text(activity, com.meituan.android.cashier.R.id.cashier__subject));
        activity.findViewById(com.meituan.android.cashier.R.id.cashier__subject).performClick();
        assertEquals("imeituan://www.meituan.com/order?id=9", started(activity).getDataString());
        NativeStandardCashierAreaView area = activity.findViewById(com.meituan.android.cashier.R.id.cashier__pay_types);
        assertEquals(android.view.View.VISIBLE, area.getFinanceAreaView().getVisibility());
        assertEquals("Finance", ((TextView) area.getFinanceAreaView()).getText().toString());
        assertEquals("wxpay", activity.findViewById(area.getCheckedRadioButtonId()).getTag());
        area.findViewWithTag("credit").performClick();
        activity.findViewById(com.meituan.android.cashier.R.id.cashier__pay_button).performClick();
        waitFor(activity::isFinishing);
        assertEquals("success", shadowOf(activity).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void aFailedRouteRequestFallsBackToTheStandardCashier() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        LocalHttpServer.Route busy = (path, query) -> {
            asked.add(path);
            return new LocalHttpServer.Response(200, "application/json",
                    "{\"error\":{\"code\":118000,\"message\":\"busy\"}}".getBytes(StandardCharsets.UTF_8));
        };
        server.route("/cashier/predisplay", busy);
        server.route("/cashier/predispatcher", busy);
        MTCashierActivity activity = open("trade_number=T-2&pay_token=tok&cashier_type=no-such-cashier").get();
        settle(activity);
        assertFalse(activity.isFinishing());
        assertTrue(RouterManager2.getInstance(activity).getService(BackPressHandler.class).onBackPressed());
        assertEquals(1, asked.size());
    }

    @Test
    public void aLaunchWithoutItsTradeFailsAtOnce() throws Exception {
        MTCashierActivity activity = open("pay_token=tok").get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("fail", shadowOf(activity).getResultIntent().getStringExtra("value"));
        assertEquals("001", shadowOf(activity).getResultIntent().getStringExtra("errorCode"));
    }

    @Test
    public void aPreCashierOpensThePayContainerAndHandsItsResultBack() throws Exception {
        MTCashierActivity activity = open("trade_number=T-3&pay_token=tok&cashier_type=pre-cashier").get();
        settle(activity);
        ShadowActivity.IntentForResult container = startedForResult(activity);
        assertEquals(2734, container.requestCode);
        assertEquals("meituanpayment", container.intent.getData().getScheme());
        Intent data = new Intent().putExtra("pay_result", "{\"status\":\"fail\",\"errorMsg\":\"declined\"}");
        shadowOf(activity).callOnActivityResult(container.requestCode, Activity.RESULT_OK, data);
        settle(activity);
        assertTrue(activity.isFinishing());
        assertEquals("fail", shadowOf(activity).getResultIntent().getStringExtra("value"));
        assertEquals("declined", shadowOf(activity).getResultIntent().getStringExtra("errorMsg"));
    }

    /**
     * A pre-order cashier opens its hybrid page; the page's process result, told through
     * its bridge, is broadcast to the hybrid route (RouterReceiver stops it hearing the page) and
     * ends the cashier, whose result broadcast reaches the launching page's callback
     * (CashierResultBroadcastReceiver).
     */
    @Test
    public void aHybridPagesProcessResultEndsTheCashierAndReachesTheLauncher() throws Exception {
        waitFor(() -> ConfigRegistry.getComponent(RemoteContainerConfigSource.class).getContainerConfig("preorder_cashier") != null);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<CashierResultMessage> results = new CopyOnWriteArrayList<>();
        // The dispatcher holds its callbacks weakly: the caller keeps this one.
        com.meituan.android.cashier.launcher.CashierResultCallback callback = results::add;
        String id = CashierResultDispatcher.launchCashier(page,
                "meituanpayment://cashier/launch?trade_number=T-5&pay_token=tok&cashier_type=preorder_cashier", callback);
        Intent launch = startedForResult(page).intent;
        launch.setClass(page, MTCashierActivity.class);
        MTCashierActivity cashier = Robolectric.buildActivity(MTCashierActivity.class, launch).setup().get();
        ShadowActivity.IntentForResult[] hybrid = new ShadowActivity.IntentForResult[1];
        waitFor(() -> hybrid[0] != null || (hybrid[0] = startedForResult(cashier)) != null);
        assertEquals(2735, hybrid[0].requestCode);
        assertTrue(hybrid[0].intent.getData().getQueryParameter("pay_container_data").contains("https://pay.example/preorder"));

        // A result for another launch is kept from this launch's callback.
        CashierResultMessage.builder("someone-else").withPayload("{}").build().send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());

        NotifyHybridProcessResultHandler bridge = new NotifyHybridProcessResultHandler();
        assertEquals("{\"code\":0}", bridge.handle(new BridgeContext() { }, "{\"status\":\"fail\",\"errorMsg\":\"declined\"}"));
        settle(cashier);
        assertTrue(cashier.isFinishing());
        assertEquals("fail", shadowOf(cashier).getResultIntent().getStringExtra("value"));
        assertEquals("declined", shadowOf(cashier).getResultIntent().getStringExtra("errorMsg"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(id, results.get(0).getTag());
        assertEquals("fail", JsonParams.fromJson(results.get(0).getPayload()).getString("status"));
        // The route let the page go: a late result reaches no one, and the page is not told it went out.
        assertFalse(bridge.handleResult(new PayResultInfo()));
        assertEquals(null, bridge.handle(new BridgeContext() { }, "{\"status\":\"success\"}"));
        assertEquals(null, bridge.handle(new BridgeContext() { }, "not json"));
        java.lang.ref.Reference.reachabilityFence(callback);
    }
}
