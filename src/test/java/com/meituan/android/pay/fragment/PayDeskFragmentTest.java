package com.meituan.android.pay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.pay.R;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.common.selectdialog.view.PaymentSelectDialog;
import com.meituan.android.pay.desk.component.bean.standardcomponent.StandardComponent;
import com.meituan.android.pay.desk.component.fragment.PromotionDialogFragment;
import com.meituan.android.pay.desk.payment.bean.standarddesk.StandardDeskPayInfo;
import com.meituan.android.pay.desk.payment.view.PaymentPanel;
import com.meituan.android.pay.process.ntv.pay.NativePayProcess;
import com.meituan.android.singleton.ContextSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Job 3: the pay desk in the pay screen renders a cashdesk answer (price, discount panel, the
 * promotions page, the method list behind the bank row; another method re-prices the desk) and
 * pays with the chosen method at the billing stand-in: unpaid ends failed through the failure
 * dialog, a trade the test set paid ends paid; closing the desk asks, then cancels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayDeskFragmentTest {

    private static final String COMPONENT = "{\"trans_info\":{\"order_money\":20.0},\"verify_type\":1,"
            + "\"submit_url\":\"/cashier/deskpay\",\"pay_button\":\"确认支付\"}";
    private static final String CARD = "{\"pay_type\":\"cardpay\",\"name\":\"招商银行储蓄卡\",\"labels\":[{\"children\":["
            + "{\"code\":\"a\",\"label_head\":\"立减5元\",\"item_type\":\"discount\",\"real_discount\":5.0,\"switch_flag\":{\"flag\":1}}]}]}";
    private static final String PAY_INFO = "{\"recommend_paytype\":[" + CARD + "],\"paytype_list_page\":{\"title\":\"选择支付方式\","
            + "\"paytype_list\":[" + CARD + ",{\"pay_type\":\"balancepay\",\"name\":\"余额\"}]}}";

    private BillingServer server;

    @Before
    public void setUp() throws Exception {
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
        server = new BillingServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    private static PayDeskFragment openDesk(String tradeNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra(PayActivity.EXTRA_TRADE_NUMBER, tradeNo).putExtra(PayActivity.EXTRA_PAY_TOKEN, "token");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        new NativePayProcess(activity);
        Gson gson = new Gson();
        PayDeskFragment desk = PayDeskFragment.newInstance(gson.fromJson(COMPONENT, StandardComponent.class),
                gson.fromJson(PAY_INFO, StandardDeskPayInfo.class));
        activity.getSupportFragmentManager().beginTransaction()
                .add(com.meituan.android.paycommon.lib.R.id.container, desk).commitNow();
        return desk;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the pay request run until the screen ends or a dialog shows. */
    private static void awaitAnswer(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing()
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deskShowsTheAnswerItsPromotionsAndRepricesForAnotherMethod() {
        PayDeskFragment desk = openDesk("T-30");
        View root = desk.getView();
        assertEquals("15", text(root, R.id.real_price));
        assertEquals("¥20", text(root, R.id.order_price));
        assertEquals("确认支付", text(root, R.id.mpay__desk_pay_button));
        LinearLayout blocks = root.findViewById(R.id.mpay__desk_blocks);
        PaymentPanel panel = (PaymentPanel) blocks.findViewWithTag(R.id.mpay__desk_discount_view);
        assertEquals("-¥5", text(panel, R.id.mpay__panel_discount));
        assertEquals("立减5元", text(panel, R.id.mpay__discount_item_name));

        // The password desk opens the promotions page (a tap counts half a second after the last,
        // and the clock starts near 0); confirming it closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.findViewById(R.id.mpay__panel_discount_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PromotionDialogFragment promotions = (PromotionDialogFragment) desk.getActivity().getSupportFragmentManager()
                .findFragmentByTag(PromotionDialogFragment.TAG);
        Dialog page = promotions.getDialog();
        assertEquals("-¥5", text(page.getWindow().getDecorView(), R.id.mpay__discount_item_amount));
        page.findViewById(R.id.mpay__promotion_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());

        // The bank row opens the method list; the balance has no discount, so 20 is to pay.
        root.findViewById(R.id.bank_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PaymentSelectDialog methods = (PaymentSelectDialog) desk.getChildFragmentManager()
                .findFragmentByTag(PaymentSelectDialog.TAG);
        assertEquals("选择支付方式", text(methods.getView(), R.id.mpay__select_dialog_title));
        ListView list = methods.getView().findViewById(R.id.mpay__select_dialog_list);
        assertEquals(2, list.getCount());
        assertEquals("余额", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", text(desk.getView(), R.id.real_price));
        assertNull(blocks.findViewWithTag(R.id.mpay__desk_discount_view));

        // Closing asks first; giving up cancels the payment.
        desk.getView().findViewById(R.id.mpay__desk_close).performClick();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃支付").performClick();
        assertTrue(desk.getActivity().isFinishing());
        assertEquals("cancel", shadowOf(desk.getActivity()).getResultIntent().getStringExtra("value"));
        assertEquals(-11023, shadowOf(desk.getActivity()).getResultIntent().getIntExtra("errorCode", 0));
    }

    @Test
    public void anUnpaidTradeEndsFailedThroughTheDialogAndAPaidOneSucceeds() throws Exception {
        PayDeskFragment desk = openDesk("T-31");
        Activity activity = desk.getActivity();
        desk.getView().findViewById(R.id.mpay__desk_pay_button).performClick();
        awaitAnswer(activity);
        assertFalse(activity.isFinishing());
        assertTrue(server.requests().get(0), server.requests().get(0).startsWith("/cashier/deskpay"));
        assertTrue(server.requests().get(0), server.requests().get(0).contains("pay_type=cardpay"));
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertNotNull(button(failed.getWindow().getDecorView(), "重新支付"));
        button(failed.getWindow().getDecorView(), "取消").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("fail", shadowOf(activity).getResultIntent().getStringExtra("value"));

        server.setPaid("T-32");
        PayDeskFragment paid = openDesk("T-32");
        paid.getView().findViewById(R.id.mpay__desk_pay_button).performClick();
        awaitAnswer(paid.getActivity());
        assertTrue(paid.getActivity().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paid.getActivity()).getResultCode());
        assertEquals("success", shadowOf(paid.getActivity()).getResultIntent().getStringExtra("value"));
    }
}
