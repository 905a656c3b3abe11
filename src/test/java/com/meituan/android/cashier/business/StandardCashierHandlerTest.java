package com.meituan.android.cashier.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.paybase.retrofit.PayApiException;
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
 * Job 3: an error from the cashier's service shows its dialog in the cashier page. "Already
 * paid" (117003) is told without failing the trade; any other code fails it; a network error
 * is retried once, then told.
 */
@RunWith(RobolectricTestRunner.class)
// In the started app; the cashier tests share one sandbox (instrumentedPackages sets it apart), as the start runs once per process.
@Config(instrumentedPackages = "com.meituan.android.cashier.activity")
public class StandardCashierHandlerTest {

    private static final String LAUNCH = "meituanpayment://cashier/launch?trade_number=T-31&pay_token=tok";
    private final List<String> heard = new ArrayList<>();
    private MTCashierActivity activity;
    private StandardCashierHandler handler;

    @Before
    public void setUp() {
        CommonAppStart.start();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LAUNCH))
                .setClass(RuntimeEnvironment.getApplication(), MTCashierActivity.class);
        activity = Robolectric.buildActivity(MTCashierActivity.class, intent).setup().get();
        NewCashierParams params = new NewCashierParams(new CashierParams(Uri.parse(LAUNCH)));
        params.setCashierRouterTrace("trace-T-31");
        handler = new StandardCashierHandler(activity, params, new CashierFlowCallback() {
            @Override
            public void onRetryRequested() {
                heard.add("retry");
            }

            @Override
            public void onDismiss() {
                heard.add("dismiss");
            }
        });
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    /** The user leaves the cashier; the value its caller gets. */
    private String leave() {
        activity.finishCashier(MTCashierActivity.STATUS_CANCEL);
        return shadowOf(activity).getResultIntent().getStringExtra("value");
    }

    @Test
    public void alreadyPaidIsToldWithoutFailingTheTrade() {
        handler.handleError(new PayApiException(117003, "the order is paid", 1, 0, "paid", null));
        assertTrue(shownDialog().contains("the order is paid"));
        assertEquals("cancel", leave());
    }

    @Test
    public void anotherCodeFailsTheTradeAndShowsItsMessage() {
        handler.handleError(new PayApiException(118001, "risk refused", 1, 0, "refused", null));
        assertTrue(shownDialog().contains("risk refused"));
        assertEquals("fail", leave());
        assertEquals("118001", shadowOf(activity).getResultIntent().getStringExtra("errorCode"));
    }

    @Test
    public void aNetworkErrorIsRetriedOnceThenTold() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog before = ShadowDialog.getLatestDialog();
        handler.handleError(new java.io.IOException("offline"));
        assertEquals("[retry]", heard.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        handler.handleError(new java.io.IOException("offline"));
        assertEquals("[retry]", heard.toString());
        assertTrue(shownDialog().contains(activity.getString(com.meituan.android.cashier.CashierStrings.paycommon__error_msg_load_later)));
        assertEquals("fail", leave());
    }
}
