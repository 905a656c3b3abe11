package com.meituan.android.cashier.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 4 and 5: a page launches the cashier through CashierResultDispatcher; the cashier's
 * outcome comes back as a local broadcast that CashierResultBroadcastReceiver hands to that
 * launch's callback, tagged with its id and carrying the pay status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashierResultDispatcherTest {

    @Before
    public void setUp() {
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
        for (IInitSDK init : ServiceLoader.loadServices(IInitSDK.class, "standardCashier")) {
            init.init(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void theCashiersOutcomeReachesTheLaunchingCallback() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<CashierResultMessage> results = new ArrayList<>();
        CashierResultCallback callback = results::add;
        String id = CashierResultDispatcher.launchCashier(page, "meituanpayment://cashier/launch?pay_token=tok", callback);

        Intent launch = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(id, launch.getData().getQueryParameter("uniqueId"));
        launch.setClass(page, MTCashierActivity.class);
        // Without its trade number the cashier ends at once as failed.
        MTCashierActivity cashier = Robolectric.buildActivity(MTCashierActivity.class, launch).setup().get();
        assertTrue(cashier.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(id, results.get(0).getTag());
        assertEquals("fail", JsonParams.fromJson(results.get(0).getPayload()).getString("status"));
    }

    @Test
    public void aResultForAnotherLaunchIsKeptFromThisCallback() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<CashierResultMessage> results = new ArrayList<>();
        CashierResultCallback callback = results::add;
        CashierResultDispatcher.launchCashier(page, "meituanpayment://cashier/launch", callback);
        CashierResultMessage.builder("someone-else").withPayload("{}").build().send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}
