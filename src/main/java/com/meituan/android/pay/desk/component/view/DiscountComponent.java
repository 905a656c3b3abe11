/*
 * Desk component that shows the discount panel. show adds either an ActionPanel (new layout, only
 * when the panel should be shown) or a PaymentPanel after the order price view, tagged so it can
 * be found again. bind fills whichever panel it finds and wires its detail click to
 * showPromotionDialog. That method opens a PromotionDialogFragment or a PromotionListFragment, and
 * their confirm or list results run the balance or adjust callback with the container and data.
 */
package com.meituan.android.pay.desk.component.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.common.payment.data.PayDataCommon;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.payment.utils.PayIntentUtils;
import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.desk.R;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.data.ComponentDataUtils;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.desk.component.discount.DiscountUtils;
import com.meituan.android.pay.desk.component.fragment.PromotionDialogFragment;
import com.meituan.android.pay.desk.component.fragment.PromotionListFragment;
import com.meituan.android.pay.desk.payment.view.ActionPanel;
import com.meituan.android.pay.desk.payment.view.PaymentPanel;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 组件：优惠信息
 */

public final class DiscountComponent implements DeskComponent{

    /**
     * Runs when the promotion list fragment reports a result; it stays null until
     * setAdjustCallback is called, and until then that result changes nothing.
     */
    AdjustCallback adjustCallback;

    /**
     * Runs when the promotion dialog confirms; while it is null, a confirmation changes nothing
     * here.
     */
    BalanceCallback balanceCallback;

    DeskData data;

    /**
     * Like the fields above, this is package-private so the callback classes in this package can
     * read it.
     */
    LinearLayout container;

    private HashMap<String, String> params;

    public DiscountComponent(LinearLayout container, DeskData data, HashMap<String, String> params) {
        this.data = data;
        this.container = container;
        this.params = params;
    }

    /**
     * Called from both panels' detail click listeners with the pay data and method captured at
     * bind time. It refreshes the pay info first and does nothing when there are no promotions.
     */
    final void showPromotionDialog(PayDataCommon payData, PayMethodCommon promotionData) {
        ComponentDataUtils.refreshPayInfo(payData, promotionData);
        ArrayList<PromotionDetail> promotions = DiscountUtils.getPromotions(payData, promotionData);
        if (!CollectionUtils.isCollectionEmpty(promotions)) {
            // Password-required flows get the PromotionDialogFragment, labelled for the password
            // verification page, and its confirm drives balanceCallback. All other cases get the
            // PromotionListFragment, whose result drives adjustCallback.
            if (ComponentDataUtils.isPasswordRequired(this.data) && (this.container.getContext() instanceof FragmentActivity)) {
                PromotionDialogFragment promotionDialogFragment = PromotionDialogFragment.newInstance(PayIntentUtils.getExtra((FragmentActivity)this.container.getContext(), "tradeno"), 
                        PayIntentUtils.getExtra((FragmentActivity)this.container.getContext(), "cashier_type"), 
                        promotions, promotionData, false, "验密页", this.params);
                promotionDialogFragment.show(((FragmentActivity)this.container.getContext()).getSupportFragmentManager());
                promotionDialogFragment.setConfirmListener(PromotionConfirmCallback.create(this));
            } else {
                PromotionListFragment promotionListFragment = PromotionListFragment.newInstance(promotions);
                // Without a FragmentActivity, the list fragment is created and given a listener
                // but never shown.
                if (this.container.getContext() instanceof FragmentActivity) {
                    promotionListFragment.show(((FragmentActivity)this.container.getContext()).getSupportFragmentManager());
                }
                promotionListFragment.setListListener(PromotionListCallback.create(this));
            }
        }
    }


    @Override
    public void bind(){
        PayDataCommon payData = this.data.getPayData();
        PayMethodCommon promotionData = this.data.getPayMethod();
        // Found by the tag that show set, so bind does nothing if show has not added a panel yet.
        View discountView = this.container.findViewWithTag(R.id.mpay__desk_discount_view);
        if (discountView instanceof PaymentPanel) {
            PaymentPanel paymentPanel = (PaymentPanel)discountView;
            paymentPanel.setAllViewVisibility(View.VISIBLE);
            paymentPanel.setDiscount(ComponentDataUtils.getPaymentDiscount(payData, promotionData));
            paymentPanel.setDiscountItems(ComponentDataUtils.getDiscountItems(this.data, ComponentDataUtils.isPasswordRequired(this.data)), 
                    ComponentDataUtils.getPromotionParams(this.data));
            paymentPanel.setOnClickDiscountDetail(DiscountDetailClickListener.create(this, payData, promotionData));
        }
        else if (discountView instanceof ActionPanel) {
            ActionPanel actionPanel = (ActionPanel)discountView;
            // The ActionPanel branch refreshes the pay info before reading discount items, and
            // reset clears the panel before the new items go in.
            ComponentDataUtils.refreshPayInfo(payData, promotionData);
            actionPanel.reset();
            actionPanel.setDiscountItems(ComponentDataUtils.getDiscountItems(this.data, ComponentDataUtils.isPasswordRequired(this.data)));
            actionPanel.setVisibility(View.VISIBLE);
            actionPanel.setOnClickDiscountDetail(PaymentDiscountDetailClickListener.create(this, payData, promotionData));
        }
    }


    @Override
    public void show() {
        View discountView;
        // Returns early if a panel already carries the tag, so repeated show calls add at most one
        // panel.
        if(this.container == null || this.container.getContext() == null || this.data == null || container.findViewWithTag(R.id.mpay__desk_discount_view) != null){
            return;
        }
        if (DiscountUtils.isNewDiscountLayout(this.data)) {
            // In the new layout, no panel is added when isShowDiscountPanel is false, which leaves
            // bind with nothing to fill.
            if (DiscountUtils.isShowDiscountPanel(this.data)) {
                discountView = new ActionPanel(this.container.getContext());
                ((ActionPanel)discountView).reset();
                // The tag is the resource id boxed as an Integer, matching the findViewWithTag
                // lookups in bind and show.
                discountView.setTag(Integer.valueOf(R.id.mpay__desk_discount_view));
                ((ActionPanel)discountView).setDiscountItems(ComponentDataUtils.getDiscountItems(this.data, ComponentDataUtils.isPasswordRequired(this.data)));
                // Placed directly after the view tagged with the order price id.
                ViewUtils.addViewAfterTag(this.container, discountView, R.id.mpay__desk_order_price);
            }
        }
        else {
            // The older layout always adds a PaymentPanel, which starts with no discount set and
            // only the discount items.
            discountView = new PaymentPanel(this.container.getContext());
            ((PaymentPanel)discountView).setDiscount(null);
            discountView.setTag(Integer.valueOf(R.id.mpay__desk_discount_view));
            ((PaymentPanel)discountView).setDiscountItems(ComponentDataUtils.getDiscountItems(this.data, ComponentDataUtils.isPasswordRequired(this.data)), 
                    ComponentDataUtils.getPromotionParams(this.data));
            ViewUtils.addViewAfterTag(this.container, discountView, R.id.mpay__desk_order_price);
        }
    }

    @Override
    public boolean hasData() {
        if(this.data == null){
            return false;
        }
        return ComponentDataUtils.hasDiscountData(this.data);
    }

    @Override
    public void hide() {
        // Acts on the panel through the same tag that show sets and that bind searches for.
        ViewUtils.hideTaggedView(this.container, R.id.mpay__desk_discount_view);
    }


    public final void setAdjustCallback(AdjustCallback adjustCallback) {
        this.adjustCallback = adjustCallback;
    }

    public final void setBalanceCallback(BalanceCallback balanceCallback) {
        this.balanceCallback = balanceCallback;
    }


    public interface BalanceCallback {
        void onUpdate(LinearLayout parent, DeskData param);
    }

    public interface AdjustCallback {
        void onUpdate(LinearLayout parent, DeskData param);
    }
}
