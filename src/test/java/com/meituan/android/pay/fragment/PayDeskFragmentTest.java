/*
 * Each test starts a billing server, publishes its URL through the ServerSetting system property,
 * starts the app and builds a plain FragmentActivity to act as the web caller; tearDown clears the
 * property and closes the server. openDesk runs the JS pay handler, takes the intent it started,
 * builds PayActivity from it and returns the fragment in its container. It keeps handler and
 * requestCode so that answerOf can hand the screen's result back and read what the caller was
 * told. Waits poll in a loop: sleep briefly, then run whatever the main looper holds, until a
 * screen finishes or a dialog shows.
 */
package com.meituan.android.pay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.pay.PayAppStart;
import com.meituan.android.pay.R;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.common.selectdialog.view.PaymentSelectDialog;
import com.meituan.android.pay.desk.component.fragment.PromotionDialogFragment;
import com.meituan.android.pay.desk.payment.view.PaymentPanel;
import com.meituan.android.paybase.Ids;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.password.verifypassword.PasswordVerifyActivity;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In the started app: a web cashier's "pay.callMeituanPay" opens the pay screen on its desk,
 * which renders the cashdesk answer (price, discount panel, the promotions page, the method list
 * behind the bank row; another method re-prices the desk) and pays with the chosen method at the
 * billing stand-in, after the pay password where the desk asks for it: unpaid ends failed through
 * the failure dialog, a trade the test set paid ends paid, and the JS caller hears the outcome;
 * closing the desk asks, then cancels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PayAppStart.SANDBOX)
public class PayDeskFragmentTest {

    /**
     * verify_type 1 makes the desk ask for the pay password, and the second test swaps in 0 to pay
     * at once. submit_url is the path the pay request must start with, and pay_button is the pay
     * button's text.
     */
    private static final String COMPONENT = "{\"trans_info\":{\"order_money\":20.0},\"verify_type\":1,"
            + "\"submit_url\":\"/cashier/deskpay\",\"pay_button\":\"确认支付\"}";
    /**
     * One card with a single 5.0 discount, whose label_head is the name the discount panel shows.
     */
    private static final String CARD = "{\"pay_type\":\"cardpay\",\"name\":\"招商银行储蓄卡\",\"labels\":[{\"children\":["
            + "{\"code\":\"a\",\"label_head\":\"立减5元\",\"item_type\":\"discount\",\"real_discount\":5.0,\"switch_flag\":{\"flag\":1}}]}]}";
    /**
     * The card sits first in both the recommended list and the method list. The balance comes
     * second and has no labels, so choosing it leaves no discount.
     */
    private static final String PAY_INFO = "{\"recommend_paytype\":[" + CARD + "],\"paytype_list_page\":{\"title\":\"选择支付方式\","
            + "\"paytype_list\":[" + CARD + ",{\"pay_type\":\"balancepay\",\"name\":\"余额\"}]}}";

    private BillingServer server;
    /**
     * Every answer the JS handler reports, in arrival order; answerOf reads the last one.
     */
    private final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    /**
     * handler and requestCode are set by openDesk and read by answerOf, so answerOf works only
     * after openDesk has run.
     */
    private BaseJsHandler handler;
    private FragmentActivity caller;
    private int requestCode;

    @Before
    public void setUp() throws Exception {
        server = new BillingServer();
        // The URL is set before the app starts, so the app's requests in these tests go to this
        // server, whose request log the tests read.
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        PayAppStart.start();
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The property is cleared after each test so a later test never sees a closed server's
        // URL.
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    /** The web cashier's pay handler, as the app registers it; the pay screen it opens. */
    private PayDeskFragment openDesk(String tradeNo, String component) throws Exception {
        // The handler is looked up by the key the app registers it under and invoked as if from a
        // web page. The payload is built by string concatenation, so tradeNo and component go in
        // as raw JSON text.
        handler = CommonAppStart.callFromWebPage((BaseJsHandler) ServiceLoader.loadServices(FinanceJsHandler.class, "pay.callMeituanPay").get(0),
                caller, "{\"trade_number\":\"" + tradeNo + "\",\"pay_token\":\"token\",\"component\":"
                        + component + ",\"pay_info\":" + PAY_INFO + "}", answers::add);
        // This is the intent the handler started for a result. Its request code must match when
        // the result is handed back.
        ShadowActivity.IntentForResult started = PayAppStart.started(caller);
        requestCode = started.requestCode;
        // Resolving the intent confirms it opens PayActivity before that activity is built from
        // it.
        assertEquals(PayActivity.class.getName(), caller.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        // The fragment sits in the container id from the common library's resources, not from this
        // module's.
        return (PayDeskFragment) activity.getSupportFragmentManager().findFragmentById(com.meituan.android.paycommon.lib.R.id.container);
    }

    /** The pay screen's answer reaches the JS caller. */
    private JSONObject answerOf(Activity pay) {
        // Replays the pay screen's result code and intent to the handler under the saved request
        // code. The handler then adds its answer, and the last answer is returned.
        handler.onActivityResult(requestCode, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        return answers.get(answers.size() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first Button, in child order, whose text equals the given string;
     * it returns null when none matches.
     */
    private static Button button(View root, String text) {
        // contentEquals compares against the CharSequence as it is, so styled text matches too.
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
        // At most 500 rounds of 20 ms, about 10 seconds. A dialog already showing from earlier
        // ends the wait at once, as does a finishing screen.
        for (int i = 0; i < 500 && !activity.isFinishing()
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            // Sleeping gives other threads time to finish, and idling the main looper then runs
            // what they posted to it.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deskShowsTheAnswerItsPromotionsAndRepricesForAnotherMethod() throws Exception {
        PayDeskFragment desk = openDesk("T-30", COMPONENT);
        View root = desk.getView();
        // The card's 5.0 discount applies, so 20 - 5 shows as 15, with whole amounts printed
        // without decimals.
        assertEquals("15", text(root, R.id.real_price));
        assertEquals("¥20", text(root, R.id.order_price));
        assertEquals("确认支付", text(root, R.id.mpay__desk_pay_button));
        LinearLayout blocks = root.findViewById(R.id.mpay__desk_blocks);
        // The panel is tagged with the resource id value, so it is found by tag, not by id.
        PaymentPanel panel = (PaymentPanel) blocks.findViewWithTag(R.id.mpay__desk_discount_view);
        // The discount shows negated, with the currency sign.
        assertEquals("-¥5", text(panel, R.id.mpay__panel_discount));
        assertEquals("立减5元", text(panel, R.id.mpay__discount_item_name));

        // The password desk opens the promotions page (a tap counts half a second after the last,
        // and the clock starts near 0); confirming it closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        panel.findViewById(R.id.mpay__panel_discount_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The promotions page is added to the activity's fragment manager under its TAG. The
        // method list below differs: it sits in the desk's child fragment manager.
        PromotionDialogFragment promotions = (PromotionDialogFragment) desk.getActivity().getSupportFragmentManager()
                .findFragmentByTag(PromotionDialogFragment.TAG);
        Dialog page = promotions.getDialog();
        // Dialog content is searched from the window's decor view.
        assertEquals("-¥5", text(page.getWindow().getDecorView(), R.id.mpay__discount_item_amount));
        page.findViewById(R.id.mpay__promotion_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isShowing());

        // The bank row opens the method list; the balance has no discount, so 20 is to pay.
        root.findViewById(R.id.bank_container).performClick();
        // Advancing the clock by 200 ms, rather than only idling, also runs work posted with a
        // delay of up to that long before the list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PaymentSelectDialog methods = (PaymentSelectDialog) desk.getChildFragmentManager()
                .findFragmentByTag(PaymentSelectDialog.TAG);
        assertEquals("选择支付方式", text(methods.getView(), R.id.mpay__select_dialog_title));
        ListView list = methods.getView().findViewById(R.id.mpay__select_dialog_list);
        assertEquals(2, list.getCount());
        assertEquals("余额", list.getItemAtPosition(1));
        // Clicks position 1, which is the balance, with no row view.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The balance has no discount, so the price returns to the full 20 and the discount panel
        // is removed from the blocks.
        assertEquals("20", text(desk.getView(), R.id.real_price));
        assertNull(blocks.findViewWithTag(R.id.mpay__desk_discount_view));

        // Closing asks first; giving up cancels the payment.
        desk.getView().findViewById(R.id.mpay__desk_close).performClick();
        // The latest dialog is the close confirmation, and its give-up button cancels.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃支付").performClick();
        assertTrue(desk.getActivity().isFinishing());
        assertEquals("cancel", shadowOf(desk.getActivity()).getResultIntent().getStringExtra("value"));
        // The 0 default means a missing errorCode extra fails this check.
        assertEquals(-11023, shadowOf(desk.getActivity()).getResultIntent().getIntExtra("errorCode", 0));
        // The same cancel reaches the JS caller as its pay_result.
        assertEquals("cancel", answerOf(desk.getActivity()).getString("pay_result"));
    }

    @Test
    public void theDeskPaysAfterThePasswordAndTheCallerHearsFailedOrPaid() throws Exception {
        PayDeskFragment desk = openDesk("T-31", COMPONENT);
        Activity activity = desk.getActivity();
        // The desk verifies with the pay password: the password page checks it at the pay server.
        server.setPayPassword(PayConfig.getInstance().getAppKey(), "135790");
        desk.getView().findViewById(R.id.mpay__desk_pay_button).performClick();
        // Paying on a verify_type 1 desk starts the password page for a result instead of paying.
        ShadowActivity.IntentForResult asked = PayAppStart.started(activity);
        assertEquals(PasswordVerifyActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity password = Robolectric.buildActivity(PasswordVerifyActivity.class, asked.intent).setup().get();
        ViewGroup keypad = password.findViewById(Ids.safe_keyboard);
        for (char digit : "135790".toCharArray()) {
            // Keypad children are indexed so that '1' to '9' tap children 0 to 8 and '0' taps
            // child 10; child 9 is never tapped.
            keypad.getChildAt(digit == '0' ? 10 : digit - '1').performClick();
        }
        // Waits for the password page to check the digits at the server and finish.
        awaitAnswer(password);
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        // The password page's OK result and intent are handed back to the pay activity for the
        // intent it started.
        CommonAppStart.recorded(() -> {
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(password).getResultIntent());
            return null;
        });

        // Unpaid: the failure dialog; giving up ends the payment failed.
        awaitAnswer(activity);
        // The last logged request is the pay itself. It carries the desk's submit_url, the chosen
        // card's pay_type and the verify token the test expects after the password step.
        String paid = server.requests().get(server.requests().size() - 1);
        assertTrue(paid, paid.startsWith("/cashier/deskpay") && paid.contains("pay_type=cardpay")
                && paid.contains("verify_token=paid-token-token"));
        // T-31 was never set paid, so the answer is a failure and the latest dialog is the failure
        // dialog.
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertNotNull(button(failed.getWindow().getDecorView(), "重新支付"));
        // Choosing cancel, not retry, ends the screen.
        button(failed.getWindow().getDecorView(), "取消").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The JS caller is told fail, while the screen's own result code is CANCELED.
        assertEquals("fail", answerOf(activity).getString("pay_result"));

        // A desk without the password pays at once; the trade the test set paid succeeds.
        server.setPaid("T-32");
        // replace needs the exact text "verify_type":1 in COMPONENT. With 0 the desk skips the
        // password.
        PayDeskFragment paidDesk = openDesk("T-32", COMPONENT.replace("\"verify_type\":1", "\"verify_type\":0"));
        paidDesk.getView().findViewById(R.id.mpay__desk_pay_button).performClick();
        // No dialog is expected here, so the wait ends when the screen finishes.
        awaitAnswer(paidDesk.getActivity());
        assertTrue(paidDesk.getActivity().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paidDesk.getActivity()).getResultCode());
        assertEquals("success", answerOf(paidDesk.getActivity()).getString("pay_result"));
    }

    @Test
    public void theDeskNamesTheChosenCardAndClosingThePasswordPageCancels() throws Exception {
        PayDeskFragment desk = openDesk("T-33", COMPONENT);
        Activity activity = desk.getActivity();
        // The bank row names the recommended card.
        assertEquals("招商银行储蓄卡", text(desk.getView(), R.id.bank_name));
        desk.getView().findViewById(R.id.mpay__desk_pay_button).performClick();
        ShadowActivity.IntentForResult asked = PayAppStart.started(activity);
        CommonAppStart.recorded(() -> {
            // A CANCELED result with no intent is what the pay activity receives when the user
            // closes the password page.
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
            return null;
        });
        // Closing the password page ends the whole pay screen, and the caller hears cancel, not
        // fail.
        assertTrue(activity.isFinishing());
        assertEquals("cancel", answerOf(activity).getString("pay_result"));
    }
}
