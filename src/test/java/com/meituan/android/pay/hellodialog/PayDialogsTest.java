/*
 * The first test builds RealNameDialog straight from a Gson-parsed bean on a plain activity and
 * reads its views. The second starts the app against a billing server holding a paid trade whose
 * discount is downgraded. It opens the pay screen on a password-free desk, pays, confirms the
 * dialog that shows and waits for the screen to finish. setUp and tearDown publish and then clear
 * the server's URL through the ServerSetting property around each test.
 */
package com.meituan.android.pay.hellodialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.base.standin.BillingServer;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.pay.PayAppStart;
import com.meituan.android.pay.R;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.pay.model.bean.DisplayBodyBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The real-name dialog shows what its bean holds (no page of the app creates it yet); in the
 * started app, the pay desk shows the discount-downgrade dialog for the billing stand-in's answer.
 * The CFCA download dialog shows in CFCAJSHandlerTest's download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PayAppStart.SANDBOX)
public class PayDialogsTest {

    private BillingServer server;

    @Before
    public void setUp() throws Exception {
        server = new BillingServer();
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
        PayAppStart.start();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void realNameDialogShowsTitleTipAndBothRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two body rows: the first carries mark_text and the second has none, which is what the
        // two mark checks below turn on.
        DisplayBodyBean bean = new Gson().fromJson("{\"title\":\"实名信息\",\"sub_tip\":\"请核对\",\"body\":["
                + "{\"name\":\"姓名\",\"content\":\"*三\",\"mark_text\":\"已认证\"},"
                + "{\"name\":\"证件号\",\"content\":\"1****2\"}]}", DisplayBodyBean.class);
        RealNameDialog dialog = new RealNameDialog(activity, bean);
        // Showing the dialog lays out the views that the checks read from the window's decor view.
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertEquals("实名信息", text(root, R.id.title));
        assertEquals("请核对", text(root, R.id.tip));
        assertEquals("姓名", text(root, R.id.info_name1));
        assertEquals("*三", text(root, R.id.info_content1));
        assertEquals("已认证", text(root, R.id.mark1));
        // A row's mark shows only when that row has mark_text. Row 2 has none, so mark2 is gone.
        assertEquals(View.VISIBLE, root.findViewById(R.id.mark1).getVisibility());
        assertEquals("1****2", text(root, R.id.info_content2));
        assertEquals(View.GONE, root.findViewById(R.id.mark2).getVisibility());
        // Only the right button is expected on this dialog, and tapping it dismisses the dialog.
        assertEquals(View.GONE, root.findViewById(R.id.left_btn).getVisibility());
        root.findViewById(R.id.right_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDeskPayWhoseDiscountFellAwayAsksToPayTheNewAmount() throws Exception {
        // The same trade is set paid and given a downgraded amount, so the pay first hits the
        // downgrade and then succeeds.
        server.setPaid("T-40");
        server.downgradeDiscount("T-40", "12.5");
        // verify_type 0 skips the password and pay_info is empty, so the pay goes straight to the
        // server.
        PayActivity activity = PayAppStart.openPayScreen("{\"trade_number\":\"T-40\",\"pay_token\":\"token\","
                + "\"component\":{\"verify_type\":0,\"submit_url\":\"/cashier/deskpay\"},\"pay_info\":{}}");
        activity.findViewById(R.id.mpay__desk_pay_button).performClick();
        // Polls up to 200 rounds of 20 ms, about 4 seconds, until the latest dialog is the
        // downgrade dialog.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof DiscountDowngradeDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The new amount shows as the server sent it, "12.5", with no padding to two decimals.
        assertEquals("12.5", text(root, R.id.mpay__real_price));
        assertEquals("The discount no longer applies", text(root, R.id.mpay__discount_downgrade_tip));
        // Submitting dismisses the dialog and lets the pay go on.
        root.findViewById(R.id.mpay__discount_downgrade_submit_button).performClick();
        assertFalse(dialog.isShowing());
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The result is OK because T-40 was set paid.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
