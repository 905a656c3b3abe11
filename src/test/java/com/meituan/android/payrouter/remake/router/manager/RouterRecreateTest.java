package com.meituan.android.payrouter.remake.router.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.payrouter.remake.base.BackPressHandler;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.serviceloader.ServiceLoader;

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
 * Jobs 2 and 3: the cashier page is recreated while its route runs; the manager's saveState /
 * restoreState rebuild the route in the new page, and the route's result reaches the new page
 * through the bus key it listens on (setBusKey(trace).start(true)).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterRecreateTest {

    private BillingServer server;

    @Before
    public void setUp() throws Exception {
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
        server = new BillingServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        for (IInitSDK init : ServiceLoader.loadServices(IInitSDK.class, "standardCashier")) {
            init.init(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theRouteSurvivesRecreationAndItsResultReachesTheNewPageOnItsBusKey() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanpayment://cashier/launch?trade_number=T-3&pay_token=tok&cashier_type=standard-cashier"));
        intent.setClass(RuntimeEnvironment.getApplication(), MTCashierActivity.class);
        ActivityController<MTCashierActivity> controller = Robolectric.buildActivity(MTCashierActivity.class, intent).setup();
        MTCashierActivity first = controller.get();
        settle(first);
        assertFalse(first.isFinishing());

        controller.recreate();
        MTCashierActivity second = controller.get();
        assertNotSame(first, second);
        settle(second);
        assertFalse(second.isFinishing());
        // Job 3: the restored route in the new page's manager takes the back key.
        assertTrue(RouterManager2.getInstance(second).getService(BackPressHandler.class).onBackPressed());
        settle(second);
        // Job 2: its cancel result came to the new page's bus-key listener.
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        assertEquals("cancel", shadowOf(second).getResultIntent().getStringExtra("value"));
    }
}
