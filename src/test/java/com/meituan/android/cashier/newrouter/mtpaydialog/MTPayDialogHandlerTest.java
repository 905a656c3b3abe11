/*
 * Drives MTPayDialogHandler inside the started app. setUp builds a FragmentActivity, cashier
 * params from a launch URI, and a DialogCallback that appends each callback's name to the shared
 * heard list. show parses a PopWindowBean from JSON, hands it to the handler, calls showPopup and
 * drains the main looper, so any dialog is up before the test looks at it. Tests find TextViews in
 * the latest dialog by their exact text, click them and compare the callbacks heard. Types the
 * handler does not show must come back as unsuccessful Results, with no new dialog.
 */
package com.meituan.android.cashier.newrouter.mtpaydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.model.bean.OverloadPayBean;
import com.meituan.android.cashier.model.bean.PopWindowBean;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paycommon.lib.IInitSDK;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import com.meituan.android.common.CommonAppStart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's pop-ups show for their beans, as the pay server sends them: the risk
 * dialog (type 1), the pay-sign guide with the user's credit score (type 2, its extra sent as a
 * JSON string); other types go back to the caller unshown.
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class MTPayDialogHandlerTest {

    /**
     * Callback names in the order they arrive; tests compare its toString, so one onCancel reads
     * "[cancel]" and any extra callback fails the check.
     */
    private final List<String> heard = new ArrayList<>();
    private FragmentActivity activity;
    private MTPayDialogHandler handler;

    @Before
    public void setUp() {
        CommonAppStart.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The URI carries trade number T-41 and a pay token, and the trace set just below names
        // the same trade.
        String launch = "meituanpayment://cashier/launch?trade_number=T-41&pay_token=tok";
        NewCashierParams params = new NewCashierParams(new CashierParams(Uri.parse(launch)));
        params.setCashierRouterTrace("trace-T-41");
        handler = new MTPayDialogHandler(activity, params, new DialogCallback() {
            @Override
            public void onDismiss() {
                heard.add("dismiss");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onRouteResult(OverloadPayBean overloadPayBean) {
                heard.add("route");
            }
        });
    }

    private MTPayDialogHandler.Result show(String json) {
        // The bean is parsed with GsonUtils.getFixedNumberGson, the same way the popup JSON is
        // parsed elsewhere in these tests; the second argument of setPayData is left null.
        handler.setPayData(GsonUtils.getFixedNumberGson().fromJson(json, PopWindowBean.class), null);
        MTPayDialogHandler.Result result = handler.showPopup();
        // Idling runs the main-thread work that showPopup posted, so ShadowDialog.getLatestDialog
        // sees the dialog it opened.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Walks the view tree depth first and collects every TextView. Buttons extend TextView, so
     * button labels are found too, and a TextView is not searched further.
     */
    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static TextView find(Dialog dialog, String text) {
        for (TextView view : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            // contentEquals matches the whole text by its characters, so a spanned label still
            // matches, but "stop" would not match "stop now".
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        // Fails the test with the text that was missing, instead of handing back null.
        throw new AssertionError("no \"" + text + "\" in the dialog");
    }

    @Test
    public void theRiskDialogShowsItsMessageAndItsLeftButtonEndsThePayment() {
        // A type 1 bean whose pop_detail_info holds the message and the texts of the left and
        // right buttons.
        MTPayDialogHandler.Result result = show("{\"type\":1,\"pop_scene\":\"interruptPay\",\"pop_detail_info\":"
                + "{\"message\":\"risk check needed\",\"left_button_text\":\"stop\",\"right_button_text\":\"unlock\"}}");
        assertTrue(result.isSuccess());
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog, "risk check needed");
        // Only the left button is pressed, and the one callback it brings is onCancel, with no
        // dismiss first.
        find(dialog, "stop").performClick();
        assertEquals("[cancel]", heard.toString());
    }

    @Test
    public void theSignGuideShowsTheCreditScoreAndClosesOnDecline() {
        // pop_extra is a string that holds escaped JSON, not a nested object; its numeric
        // beliveScore 720 must show as the text "720".
        MTPayDialogHandler.Result result = show("{\"type\":2,\"pop_extra\":\"{\\\"beliveName\\\":\\\"credit\\\","
                + "\\\"beliveScore\\\":720,\\\"lbtnText\\\":\\\"later\\\",\\\"rbtnText\\\":\\\"sign\\\"}\"}");
        assertTrue(result.isSuccess());
        assertEquals(2, result.getType());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        find(dialog, "credit");
        find(dialog, "720");
        find(dialog, "later").performClick();
        // The decline's dismissal reaches the callback through the main looper, so it is drained
        // again before heard is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[dismiss]", heard.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherTypesGoBackToTheCallerUnshown() {
        // The latest dialog before any call; if it is still the same one at the end, neither bean
        // opened a dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Type 2 without pop_extra is not shown, even though the same type with an extra is.
        MTPayDialogHandler.Result guideWithoutExtra = show("{\"type\":2}");
        assertFalse(guideWithoutExtra.isSuccess());
        MTPayDialogHandler.Result result = show("{\"type\":4,\"pop_scene\":\"interruptPay\"}");
        assertFalse(result.isSuccess());
        assertEquals(4, result.getType());
        // The Result hands the bean back to the caller, as its pop_scene shows.
        assertEquals("interruptPay", result.getCashierToShow().getPopScene());
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
