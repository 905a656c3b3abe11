package com.meituan.android.cashier.business;

import static com.meituan.android.cashier.activity.MTCashierActivityTest.open;
import static com.meituan.android.cashier.activity.MTCashierActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.cashier.CashierStrings;
import com.meituan.android.cashier.R;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.model.bean.PopWindowBean;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.newrouter.cashierdialog.CashierPopupHandler;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.paybase.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * In the started app: an error of the cashier's service shows its dialog in the cashier
 * page that meituanpayment://cashier/launch opened, through the page's StandardCashierHandler. A
 * code other than "already paid" (117003, see CashierPaymentControllerTest) fails the trade; a
 * network error is retried once, then told. A cashdesk with a withholding guide shows the guide
 * (the page's CashierDialogHandler); closing it leaves the cashdesk. The back key shows the
 * retain dialog the server gives (the session's RetainDialogHandler). A pop-up the page is given
 * shows in it by its style (CashierPopupHandler).
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class StandardCashierHandlerTest {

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

    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Waits until a dialog with this text shows. */
    private static void shows(String text) throws InterruptedException {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .anyMatch(d -> texts(d.getWindow().getDecorView()).contains(text)));
    }

    /** The user leaves the cashier; the value its caller gets. */
    private static String leave(MTCashierActivity activity) {
        activity.onBackPressed();
        return shadowOf(activity).getResultIntent().getStringExtra("value");
    }

    @Test
    public void anErrorCodeFailsTheTradeAndShowsItsMessage() throws Exception {
        server.route("/cashier/dispatcher", (path, query) -> new LocalHttpServer.Response(200, "application/json",
                "{\"error\":{\"code\":118001,\"message\":\"risk refused\"}}".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        MTCashierActivity activity = open("trade_number=T-31&pay_token=tok").get();
        shows("risk refused");
        assertEquals("fail", leave(activity));
        assertEquals("118001", shadowOf(activity).getResultIntent().getStringExtra("errorCode"));
    }

    @Test
    public void aCashdeskWithAWithholdingGuideShowsItAndClosingKeepsTheCashdesk() throws Exception {
        String guide = "{\"guide_title\":\"Pay without password\",\"description\":\"Sign the bank's withholding\","
                + "\"cancel_button\":\"Not now\",\"open_button\":\"Open\",\"submit_url\":\"e30=\"}";
        server.route("/cashier/dispatcher", (path, query) -> new LocalHttpServer.Response(200, "application/json",
                ("{\"data\":{\"common\":{\"tradeno\":\"T-33\",\"subject\":\"Ride\",\"total_fee\":3,"
                        + "\"pay_info\":[{\"pay_type\":\"credit\",\"name\":\"credit\"}],\"bank_nppay_guide\":" + guide + "}}}")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        MTCashierActivity activity = open("trade_number=T-33&pay_token=tok").get();
        shows("Sign the bank's withholding");
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .filter(d -> texts(d.getWindow().getDecorView()).contains("Not now")).findFirst().get();
        click(dialog.getWindow().getDecorView(), "Not now");
        waitFor(() -> !dialog.isShowing());
        assertEquals("Ride", com.meituan.android.cashier.activity.MTCashierActivityTest.text(activity, R.id.cashier__subject));
        assertEquals(false, activity.isFinishing());
    }

    /** A pop-up of the common style shows its message in the cashier page. */
    @Test
    public void aCommonStylePopupShowsItsMessageInThePage() throws Exception {
        server.addOrder("T-36", "Ride", "3", "credit");
        MTCashierActivity activity = open("trade_number=T-36&pay_token=tok").get();
        assertEquals("Ride", com.meituan.android.cashier.activity.MTCashierActivityTest.text(activity, R.id.cashier__subject));
        PopWindowBean bean = GsonUtils.getFixedNumberGson().fromJson("{\"pop_scene\":\"pay\",\"pop_detail_info\":"
                + "{\"popup_type\":\"common_style\",\"message\":\"Pay with credit?\",\"left_button_text\":\"No\"}}",
                PopWindowBean.class);
        NewCashierParams params = new NewCashierParams(new CashierParams(Uri.parse("meituanpayment://cashier/launch?trade_number=T-36")));
        Fragment page = activity.getSupportFragmentManager().findFragmentById(com.meituan.android.paycommon.lib.R.id.container);

        assertEquals(true, new CashierPopupHandler(activity, params).showPopupDialog(bean, page));
        shows("Pay with credit?");
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaving with the retain request on (the user's A/B strategy "b"): the back key asks the pay
     * server for the retain dialog of the trade and shows it; leaving through it cancels, and so
     * does the back key once the user stayed (a handler shows its dialog once).
     */
    @Test
    public void theBackKeyShowsTheRetainDialogTheServerGivesAndLeavingThroughItCancels() throws Exception {
        CIPStorageCenter abTests = CIPStorageCenter.instance(RuntimeEnvironment.getApplication(),
                "mtplatfrom_abtest_strategy_cache", 2);
        abTests.setString("cashier_retain_request", "b;false");
        try {
            server.addOrder("T-34", "Ride", "3", "credit");
            server.route("/cashier/retaininfo", (path, query) -> {
                server.requests().add(path + " " + query);
                return new LocalHttpServer.Response(200, "application/json", ("{\"data\":{\"type\":\"default\","
                        + "\"left_button_text\":\"Leave\",\"right_button_text\":\"Stay\"}}")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            });
            MTCashierActivity activity = open("trade_number=T-34&pay_token=tok").get();
            assertEquals("Ride", com.meituan.android.cashier.activity.MTCashierActivityTest.text(activity, R.id.cashier__subject));
            activity.onBackPressed();
            shows("Stay");
            assertEquals(false, activity.isFinishing());
            assertEquals(true, server.requests().stream().anyMatch(r -> r.startsWith("/cashier/retaininfo") && r.contains("T-34")));
            Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                    .filter(d -> texts(d.getWindow().getDecorView()).contains("Leave")).findFirst().get();
            click(dialog.getWindow().getDecorView(), "Leave");
            waitFor(activity::isFinishing);
            assertEquals("cancel", shadowOf(activity).getResultIntent().getStringExtra("value"));

            // Staying closes the dialog; the next back key, with the one dialog shown, leaves.
            server.addOrder("T-35", "Ride", "3", "credit");
            MTCashierActivity again = open("trade_number=T-35&pay_token=tok").get();
            assertEquals("Ride", com.meituan.android.cashier.activity.MTCashierActivityTest.text(again, R.id.cashier__subject));
            again.onBackPressed();
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d != dialog && d.isShowing()
                    && texts(d.getWindow().getDecorView()).contains("Stay")));
            Dialog retain = ShadowDialog.getShownDialogs().stream().filter(d -> d != dialog && d.isShowing()
                    && texts(d.getWindow().getDecorView()).contains("Stay")).findFirst().get();
            click(retain.getWindow().getDecorView(), "Stay");
            assertEquals(false, retain.isShowing() || again.isFinishing());
            again.onBackPressed();
            waitFor(again::isFinishing);
            assertEquals("cancel", shadowOf(again).getResultIntent().getStringExtra("value"));
        } finally {
            abTests.remove("cashier_retain_request");
        }
    }

    @Test
    public void aNetworkErrorIsRetriedOnceThenTold() throws Exception {
        server.route("/cashier/dispatcher", (path, query) -> {
            server.requests().add(path);
            return new LocalHttpServer.Response(502, "text/plain", new byte[0]);
        });
        MTCashierActivity activity = open("trade_number=T-32&pay_token=tok").get();
        shows(activity.getString(CashierStrings.paycommon__error_msg_load_later));
        assertEquals(2, server.requests().size());
        assertEquals("fail", leave(activity));
        assertEquals("9999999", shadowOf(activity).getResultIntent().getStringExtra("errorCode"));
    }
}
