package com.meituan.android.cashier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.meituan.android.payrouter.remake.base.BackPressHandler;
import com.meituan.android.payrouter.remake.router.manager.RouterManager2;
import com.meituan.android.singleton.ContextSingleton;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Job 1: meituanpayment://cashier/launch opens the cashier page; CashierDecision picks the
 * product, the route falls down its list to a cashier that is there (the native standard one),
 * and leaving it hands "cancel" back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTCashierActivityTest {

    private BillingServer server;

    @Before
    public void setUp() throws Exception {
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
        server = new BillingServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        // The app's start runs the pay modules' inits that the service registry names.
        for (IInitSDK init : ServiceLoader.loadServices(IInitSDK.class, "standardCashier")) {
            init.init(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    private static ActivityController<MTCashierActivity> open(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanpayment://cashier/launch?" + query));
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MTCashierActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(RuntimeEnvironment.getApplication(), MTCashierActivity.class);
        return Robolectric.buildActivity(MTCashierActivity.class, intent).setup();
    }

    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aStandardCashierFallsBackToTheNativeOneAndBackCancels() throws Exception {
        MTCashierActivity activity = open("trade_number=T-1&pay_token=tok&cashier_type=standard-cashier").get();
        settle(activity);
        assertFalse(activity.isFinishing());
        // The native cashier's session took the page's back key.
        assertTrue(RouterManager2.getInstance(activity).getService(BackPressHandler.class).onBackPressed());
        settle(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("cancel", shadowOf(activity).getResultIntent().getStringExtra("value"));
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
        org.robolectric.shadows.ShadowActivity.IntentForResult container =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2734, container.requestCode);
        assertEquals("meituanpayment", container.intent.getData().getScheme());
        Intent data = new Intent().putExtra("pay_result", "{\"status\":\"fail\",\"errorMsg\":\"declined\"}");
        shadowOf(activity).receiveResult(container.intent, Activity.RESULT_OK, data);
        settle(activity);
        assertTrue(activity.isFinishing());
        assertEquals("fail", shadowOf(activity).getResultIntent().getStringExtra("value"));
        assertEquals("declined", shadowOf(activity).getResultIntent().getStringExtra("errorMsg"));
    }
}
