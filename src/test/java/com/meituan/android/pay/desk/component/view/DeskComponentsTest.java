/*
 * Three Robolectric tests each feed Gson-parsed cashdesk JSON into one desk view or adapter and
 * read back the TextViews it filled. The first two build a plain activity, attach a LinearLayout
 * as its content, construct each block against that layout and call ViewUtils.refreshComponent,
 * then find rows by id or by tag. The third asks the installment adapter for its first row. The
 * first test also checks what ComponentDataUtils derives from the same DeskData.
 */
package com.meituan.android.pay.desk.component.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentPeriod;
import com.meituan.android.pay.desk.R;
import com.meituan.android.pay.desk.component.bean.standardcomponent.StandardComponent;
import com.meituan.android.pay.desk.component.data.ComponentDataUtils;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.desk.payment.bean.standarddesk.StandardDeskPayInfo;
import com.meituan.android.pay.desk.payment.view.adapter.InstallmentPeriodAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The desk blocks render a cashdesk answer: the price (order 20.00, 5.00 off
 * with the chosen card, so 15 to pay with 20 struck through), the page tip, the combined-pay rows
 * and the method list behind the bank row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeskComponentsTest {

    /**
     * Component half of the answer. verify_type 1 is the value for which the test expects a
     * password, and the second of the two detail rows is the one the combined-pay checks read.
     */
    private static final String COMPONENT = "{\"trans_info\":{\"order_money\":20.0},\"page_tip\":\"请在15分钟内完成支付\","
            + "\"verify_type\":1,\"detail\":[{\"title\":\"余额\",\"msg\":\"¥5.00\"},{\"title\":\"招商银行储蓄卡\",\"msg\":\"¥10.00\"}]}";
    /**
     * Pay-info half. The recommended card carries one discount child with real_discount 5.0 and
     * flag 1, which gives both the 15 price (20.0 - 5.0) and the single discount item. The list
     * page has a title and two methods.
     */
    private static final String PAY_INFO = "{\"recommend_paytype\":[{\"pay_type\":\"cardpay\",\"name\":\"招商银行储蓄卡\","
            + "\"labels\":[{\"children\":[{\"code\":\"a\",\"item_type\":\"discount\",\"real_discount\":5.0,\"switch_flag\":{\"flag\":1}}]}]}],"
            + "\"paytype_list_page\":{\"title\":\"选择支付方式\",\"paytype_list\":[{\"pay_type\":\"cardpay\"},{\"pay_type\":\"balancepay\"}]}}";

    @Test
    public void blocksRenderTheCashdeskAnswer() {
        // setup() takes the activity through create, start and resume, so content set on it is
        // attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout desk = new LinearLayout(activity);
        desk.setOrientation(LinearLayout.VERTICAL);
        // Attaching the layout lets desk.findViewById reach what each block adds under it.
        activity.setContentView(desk);
        Gson gson = new Gson();
        DeskData data = new DeskData(gson.fromJson(COMPONENT, StandardComponent.class),
                gson.fromJson(PAY_INFO, StandardDeskPayInfo.class));

        // The blocks share desk and data, and refreshComponent is the step that writes their
        // texts, so every lookup below must come after these calls.
        ViewUtils.refreshComponent(new PriceView(desk, data));
        ViewUtils.refreshComponent(new PageTipView(desk, data));
        ViewUtils.refreshComponent(new CombinePayView(desk, data));

        // Whole amounts print without decimals, so 20.0 - 5.0 shows as "15".
        assertEquals("15", ((TextView) desk.findViewById(R.id.real_price)).getText().toString());
        TextView order = desk.findViewById(R.id.order_price);
        assertEquals(View.VISIBLE, order.getVisibility());
        assertEquals("¥20", order.getText().toString());
        assertEquals("请在15分钟内完成支付", ((TextView) desk.findViewById(R.id.page_tip)).getText().toString());
        LinearLayout rows = desk.findViewById(R.id.mpay__valuecard_combine_pay_hint);
        // There is one row per detail entry, so index 1 is the card row, not the balance row.
        assertEquals(2, rows.getChildCount());
        assertEquals("招商银行储蓄卡", ((TextView) rows.getChildAt(1).findViewById(R.id.combine_pay_name)).getText().toString());
        assertEquals("¥10.00", ((TextView) rows.getChildAt(1).findViewById(R.id.combine_pay_amount)).getText().toString());

        // The bank row's method list, and the chosen card's discounts behind the password check.
        assertNotNull(ComponentDataUtils.getBankSelectSource(data));
        assertEquals("选择支付方式", ComponentDataUtils.getBankSelectSource(data).getTitle());
        assertEquals(true, ComponentDataUtils.isPasswordRequired(data));
        // With true, the card's one flag-1 discount child is returned.
        assertEquals(1, ComponentDataUtils.getDiscountItems(data, true).size());
    }

    /**
     * A balance-combined payment: the card's 5.00 off leaves 25.00 of 30.00; the 12.50 balance
     * pays its whole share and the card the 12.50 left.
     */
    @Test
    public void balanceCombinedRowsSplitWhatIsLeftAfterTheCardsDiscount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout desk = new LinearLayout(activity);
        // No orientation is set here because the rows are found by tag, so their layout order does
        // not matter.
        activity.setContentView(desk);
        StandardComponent component = new Gson().fromJson("{\"trans_info\":{\"order_money\":30.0},"
                + "\"combine_pay_type_list\":[{\"pay_type_unique_key\":\"balancepay\",\"balance\":12.5},"
                + "{\"pay_type_unique_key\":\"cardpay_1\",\"labels\":[{\"children\":[{\"code\":\"a\","
                + "\"item_type\":\"discount\",\"real_discount\":5.0,\"switch_flag\":{\"flag\":1}}]}]}]}",
                StandardComponent.class);

        // This block takes the component alone, without pay info, and the split comes from
        // combine_pay_type_list: 30 - 5 = 25, the balance pays 12.50 of it and the card pays 25 -
        // 12.50 = 12.50.
        ViewUtils.refreshComponent(new BalanceCombineComponent(desk, component));

        // Each amount view is tagged with its pay_type_unique_key, which is how the balance and
        // card rows are told apart. Both show two decimals.
        assertEquals("¥12.50", ((TextView) desk.findViewWithTag("balancepay")).getText().toString());
        assertEquals("¥12.50", ((TextView) desk.findViewWithTag("cardpay_1")).getText().toString());
    }

    /** An installment row shows its period's title and its first fee. */
    @Test
    public void installmentRowsShowTheirPeriodAndFee() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstallmentPeriodAdapter adapter = new InstallmentPeriodAdapter(activity);
        // setPeriods gets a one-item list, so the row's title and fee both come from that single
        // parsed period.
        adapter.setPeriods(Collections.singletonList(new Gson().fromJson(
                "{\"period\":3,\"title\":\"3 periods\",\"fees\":[\"¥1.00 a period\"]}", InstallmentPeriod.class)), true);

        // A null convertView makes the adapter build a fresh row for position 0.
        View row = adapter.getView(0, null, new LinearLayout(activity));

        assertEquals("3 periods", ((TextView) row.findViewById(R.id.mpay__installment_period)).getText().toString());
        // Only the first entry of fees is shown.
        assertEquals("¥1.00 a period", ((TextView) row.findViewById(R.id.mpay__installment_fee)).getText().toString());
    }
}
