package com.meituan.android.cashier.business;

import static com.meituan.android.cashier.activity.MTCashierActivityTest.open;
import static com.meituan.android.cashier.activity.MTCashierActivityTest.text;
import static com.meituan.android.cashier.activity.MTCashierActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.cashier.R;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.ServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * In the started app: the cashier page opened by meituanpayment://cashier/launch pays with
 * the chosen channel through its CashierPaymentController. A channel that fails (the AlipayHK app
 * is absent here) has its order queried at the billing stand-in and the failure shown; back on the
 * page, the cashdesk is loaded again and stays unpaid until the test marks the trade paid, when
 * the "already paid" dialog ends the cashier paid; a failed query still shows the failure. A
 * channel that reports paid ends paid without a query.
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class CashierPaymentControllerTest {

    private BillingServer server;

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

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private long count(String path) {
        return server.requests().stream().filter(r -> r.startsWith(path)).count();
    }

    private void resume(ActivityController<MTCashierActivity> controller, long dispatches) throws Exception {
        controller.pause().resume();
        waitFor(() -> count("/cashier/dispatcher") == dispatches);
    }

    @Test
    public void aFailedChannelQueriesTheUnpaidOrderAndEndsPaidOnlyOnceTheTradeIs() throws Exception {
        server.addOrder("T-21", "Order T-21", "8", "alipayhk_app");
        ActivityController<MTCashierActivity> controller = open("trade_number=T-21&pay_token=tok");
        MTCashierActivity activity = controller.get();
        text(activity, R.id.cashier__subject);
        activity.findViewById(R.id.cashier__pay_button).performClick();
        waitFor(() -> count("/cashier/queryorder") == 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/cashier/queryorder") && r.contains("tradeno=T-21")));
        ShadowDialog.getLatestDialog().dismiss();

        resume(controller, 2);
        assertFalse(activity.isFinishing());

        server.setPaid("T-21");
        resume(controller, 3);
        View[] paid = new View[1];
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && find(d.getWindow().getDecorView(), "The order is paid") != null
                && (paid[0] = find(d.getWindow().getDecorView(), "知道了")) != null));
        paid[0].performClick();
        waitFor(activity::isFinishing);
        assertEquals("success", shadowOf(activity).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void aFailedChannelWhoseOrderQueryFailsStillShowsTheFailure() throws Exception {
        server.addOrder("T-23", "Order T-23", "8", "alipayhk_app");
        server.route("/cashier/queryorder", (path, query) -> new LocalHttpServer.Response(500, "text/plain", new byte[0]));
        MTCashierActivity activity = open("trade_number=T-23&pay_token=tok").get();
        text(activity, R.id.cashier__subject);
        activity.findViewById(R.id.cashier__pay_button).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && find(d.getWindow().getDecorView(), "APP未安装") != null));
    }

    @Test
    public void aChannelThatReportsPaidEndsPaidWithoutAQuery() throws Exception {
        server.addOrder("T-22", "Order T-22", "8", "credit");
        MTCashierActivity activity = open("trade_number=T-22&pay_token=tok").get();
        text(activity, R.id.cashier__subject);
        activity.findViewById(R.id.cashier__pay_button).performClick();
        waitFor(activity::isFinishing);
        assertEquals("success", shadowOf(activity).getResultIntent().getStringExtra("value"));
        assertEquals(0, count("/cashier/queryorder"));
    }
}
