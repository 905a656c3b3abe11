package com.meituan.android.pay.hellodialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.PayAppStart;
import com.google.gson.Gson;
import com.meituan.android.pay.R;
import com.meituan.android.pay.model.bean.DisplayBodyBean;
import com.meituan.android.pay.model.bean.MoneyDetailBean;
import com.meituan.android.paybase.dialog.PayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * Job 6: the real-name, CFCA download and discount-downgrade dialogs show what their beans hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = PayAppStart.SANDBOX)
public class PayDialogsTest {

    @Before
    public void setUp() {
        PayAppStart.start();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void realNameDialogShowsTitleTipAndBothRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayBodyBean bean = new Gson().fromJson("{\"title\":\"实名信息\",\"sub_tip\":\"请核对\",\"body\":["
                + "{\"name\":\"姓名\",\"content\":\"*三\",\"mark_text\":\"已认证\"},"
                + "{\"name\":\"证件号\",\"content\":\"1****2\"}]}", DisplayBodyBean.class);
        RealNameDialog dialog = new RealNameDialog(activity, bean);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertEquals("实名信息", text(root, R.id.title));
        assertEquals("请核对", text(root, R.id.tip));
        assertEquals("姓名", text(root, R.id.info_name1));
        assertEquals("*三", text(root, R.id.info_content1));
        assertEquals("已认证", text(root, R.id.mark1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.mark1).getVisibility());
        assertEquals("1****2", text(root, R.id.info_content2));
        assertEquals(View.GONE, root.findViewById(R.id.mark2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.left_btn).getVisibility());
        root.findViewById(R.id.right_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void discountDowngradeDialogShowsAmountRowsAndReportsTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoneyDetailBean bean = new Gson().fromJson("{\"order_money\":\"12.5\",\"money_detail\":["
                + "{\"name\":\"余额\",\"amount\":\"2.50\"},{\"name\":\"银行卡\",\"amount\":\"10.00\"}]}",
                MoneyDetailBean.class);
        bean.setDetailText("优惠已失效，需支付原价");
        final String[] choice = new String[1];
        DiscountDowngradeDialog dialog = new DiscountDowngradeDialog(activity, bean,
                new DiscountDowngradeDialog.ActionListener() {
                    @Override
                    public void onSubmit() {
                        choice[0] = "submit";
                    }

                    @Override
                    public void onCancel() {
                        choice[0] = "cancel";
                    }
                });
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertEquals("12.5", text(root, R.id.mpay__real_price));
        assertEquals("优惠已失效，需支付原价", text(root, R.id.mpay__discount_downgrade_tip));
        LinearLayout rows = root.findViewById(R.id.mpay__discount_downgrade_combine_detail_container);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(2, rows.getChildCount());
        assertEquals("银行卡", text(rows.getChildAt(1), R.id.mpay__discount_downgrade_combine_pay_name));
        assertEquals("10.00", text(rows.getChildAt(1), R.id.mpay__discount_downgrade_combine_pay_amount));
        root.findViewById(R.id.mpay__discount_downgrade_submit_button).performClick();
        assertEquals("submit", choice[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cfcaDownloadDialogShowsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("verify_type", "password");
        PayDialog dialog = new CfcaDownloadDialog.Builder(activity).setText("正在下载证书").setExtras(extras)
                .create(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("正在下载证书", text(dialog.getWindow().getDecorView(), R.id.mpay__cfca_download_text));
        assertEquals("password", ((CfcaDownloadDialog) dialog).getExtras().get("verify_type"));
    }
}
