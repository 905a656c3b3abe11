package com.meituan.android.cashier.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meituan.android.cashier.model.bean.PayInfoBean;
import com.meituan.android.pay.common.payment.bean.CreditPayItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pay-type area of the native standard cashier: one choice per pay type of the cashdesk, then
 * its finance area (the finance title over the credit pay items), shown only when the cashdesk
 * has credit pay items. Each choice is tagged with its pay type; choosing one tells the pay-info
 * or the credit-pay listener.
 */
public class NativeStandardCashierAreaView extends RadioGroup {

    public interface OnPayInfoSelectListener {
        void onSelect(PayInfoBean payInfoBean);
    }

    public interface OnCreditPaySelectListener {
        void onSelect(CreditPayItem creditPayItem);
    }

    private final TextView financeAreaView;
    private final Map<Integer, Object> items = new HashMap<>();
    private OnPayInfoSelectListener payInfoSelectListener;
    private OnCreditPaySelectListener creditPaySelectListener;

    public NativeStandardCashierAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        financeAreaView = new TextView(context);
        setOnCheckedChangeListener((group, checkedId) -> onChecked(items.get(checkedId)));
    }

    public void setOnPayInfoSelectListener(OnPayInfoSelectListener listener) {
        payInfoSelectListener = listener;
    }

    public void setOnCreditPaySelectListener(OnCreditPaySelectListener listener) {
        creditPaySelectListener = listener;
    }

    /** The finance area's title view; gone when the cashdesk has no credit pay items. */
    public View getFinanceAreaView() {
        return financeAreaView;
    }

    /** Shows the pay types and the credit pay items, choosing the given pay type (else the first). */
    public void show(List<PayInfoBean> payInfos, String financeTitle, List<CreditPayItem> creditPayItems,
            String selectedPayType) {
        removeAllViews();
        items.clear();
        int selected = View.NO_ID;
        int first = View.NO_ID;
        if (payInfos != null) {
            for (PayInfoBean payInfo : payInfos) {
                int id = addChoice(payInfo.getName(), payInfo.getPayType(), payInfo);
                first = first == View.NO_ID ? id : first;
                selected = TextUtils.equals(selectedPayType, payInfo.getPayType()) ? id : selected;
            }
        }
        addView(financeAreaView);
        financeAreaView.setText(financeTitle);
        financeAreaView.setVisibility(creditPayItems == null || creditPayItems.isEmpty() ? View.GONE : View.VISIBLE);
        if (creditPayItems != null) {
            for (CreditPayItem item : creditPayItems) {
                int id = addChoice(item.getName(), item.getPayType(), item);
                first = first == View.NO_ID ? id : first;
                selected = TextUtils.equals(selectedPayType, item.getPayType()) ? id : selected;
            }
        }
        int checked = selected != View.NO_ID ? selected : first;
        if (checked != View.NO_ID) {
            check(checked);
        }
    }

    private int addChoice(String name, String payType, Object item) {
        RadioButton button = new RadioButton(getContext());
        button.setId(View.generateViewId());
        button.setText(name);
        button.setTag(payType);
        items.put(button.getId(), item);
        addView(button);
        return button.getId();
    }

    private void onChecked(Object item) {
        if (item instanceof PayInfoBean && payInfoSelectListener != null) {
            payInfoSelectListener.onSelect((PayInfoBean) item);
        } else if (item instanceof CreditPayItem && creditPaySelectListener != null) {
            creditPaySelectListener.onSelect((CreditPayItem) item);
        }
    }
}
