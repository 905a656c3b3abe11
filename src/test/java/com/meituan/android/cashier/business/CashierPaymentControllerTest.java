package com.meituan.android.cashier.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import com.meituan.android.common.CommonAppStart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 2: the cashier pays with a channel. A channel that fails (the AlipayHK app is absent here)
 * has its order queried at the billing stand-in, which answers unpaid, and the failure is shown;
 * a channel that reports paid passes the permission step and ends paid without a query.
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class CashierPaymentControllerTest {

    private BillingServer server;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new BillingServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        CommonAppStart.start();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    private CashierPaymentController controller(FragmentActivity activity, String tradeNo) {
        NewCashierParams params = new NewCashierParams(new CashierParams(
                Uri.parse("meituanpayment://cashier/launch?trade_number=" + tradeNo + "&pay_token=tok")));
        params.setCashierRouterTrace("trace-" + tradeNo);
        return new CashierPaymentController(activity, params, new PaymentFlowCallback() {
            @Override
            public String getSelectedChannel() {
                return null;
            }

            @Override
            public boolean isInterrupted() {
                return false;
            }

            @Override
            public void onFallback() {
                heard.add("fallback");
            }

            @Override
            public void onRedirect(String message) {
                heard.add("redirect:" + message);
            }

            @Override
            public void onPaySuccess() {
                heard.add("success");
            }
        });
    }

    private void settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFailedChannelQueriesTheUnpaidOrderAndShowsWhy() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        controller(activity, "T-21").startPayment("alipayhk_app");
        settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !server.requests().isEmpty());
        assertEquals(1, server.requests().size());
        assertTrue(server.requests().get(0), server.requests().get(0).startsWith("/cashier/queryorder"));
        assertTrue(server.requests().get(0).contains("tradeno=T-21"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(heard.contains("success"));
    }

    @Test
    public void aChannelThatReportsPaidEndsPaidWithoutAQuery() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        controller(activity, "T-22").startPayment("credit");
        settleUntil(() -> !heard.isEmpty());
        assertEquals("[success]", heard.toString());
        assertTrue(server.requests().isEmpty());
    }
}
