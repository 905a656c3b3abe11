/*
 * Desk component that fills the selected-payment row with the current payment method's name,
 * title, labels and default icon, and attaches the listener that opens the payment picker. Like
 * the other desk components, it is driven through hasContent, showView and updateView. showView
 * must add the tagged container first, because updateView looks up its child views inside that
 * container. The fragment, layout and packCallback fields are package-visible so the click
 * listener and the delayed dialog runnable can read them.
 */
package com.meituan.android.pay.desk.component.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dianping.base.push.pushservice.PushServiceUtils;
import com.meituan.android.pay.desk.R;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paycommon.lib.widgets.PayLabelContainer;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.payment.utils.PaymentUtils;
import com.meituan.android.pay.common.selectdialog.PaymentSelectSource;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.data.ComponentData;
import com.meituan.android.pay.desk.component.data.ComponentDataUtils;
import com.meituan.android.pay.desk.pack.PackCallback;

public final class BankSelectView implements DeskComponent {

    private ComponentData data;

    /**
     * The host fragment: its activity is checked and its child fragment manager is used when the
     * dialog is shown.
     */
    Fragment fragment;

    LinearLayout layout;
    PackCallback packCallback;

    /**
     * data is stored without a null check; updateView dereferences it, so callers must pass a
     * non-null ComponentData.
     */
    public BankSelectView(Fragment fragment, LinearLayout layout, ComponentData data) {
        this.fragment = fragment;
        this.layout = layout;
        this.data = data;

    }


    @Override
    public final void updateView() {
        if (fragment == null || layout == null) {
            return;
        }
        ViewGroup bankContainer = (ViewGroup) layout.findViewById(R.id.bank_container);
        PaymentData paymentData=data.getPaymentData();
        // The source is computed even when the row is missing, because it is bound into the click
        // listener below. hasContent requires it to be non-null before showView and updateView run
        // through ViewUtils.refreshComponent.
        PaymentSelectSource source = ComponentDataUtils.getBankSelectSource(paymentData);
        PayMethodCommon currentPayment = data.getPayMethod();
        if (bankContainer != null) {
            // With no current payment, the whole row is hidden, but the click listener below is
            // still attached.
            if (currentPayment == null) {
                bankContainer.setVisibility(View.GONE);
            } else {
                bankContainer.setVisibility(View.VISIBLE);
                TextView nameView = (TextView) bankContainer.findViewById(R.id.bank_name);
                TextView nameExtView = (TextView) bankContainer.findViewById(R.id.bank_name_ext);
                TextView descView = (TextView) bankContainer.findViewById(R.id.bank_desc);
                PayLabelContainer labelContainer = (PayLabelContainer) bankContainer.findViewById(R.id.label_container);
                PaymentUtils.isStatusUnavailable(currentPayment);
                // Both name colors are reset to the normal color on every update, so a reused row
                // does not keep an earlier color.
                nameView.setTextColor(bankContainer.getResources().getColor(R.color.paycommon__text_normal));
                nameExtView.setTextColor(bankContainer.getResources().getColor(R.color.paycommon__text_normal));
                String payBankName=currentPayment.getName();
                // An empty name leaves the view's previous text in place.
                if (!TextUtils.isEmpty(payBankName)) {
                    nameView.setText(payBankName);
                }
                String displayName="";
                // The extra title is used only when the payment has a detail with a non-empty
                // title and its pay type is not excluded by PushServiceUtils.
                if (currentPayment.getDetail()!=null&&!TextUtils.isEmpty(currentPayment.getDetail().getTitle())&& !PushServiceUtils.isExcludedPayType(currentPayment.getPayType())) {
                    displayName = currentPayment.getDetail().getTitle();
                }
                if (!TextUtils.isEmpty(displayName)) {
                    nameExtView.setText(displayName);
                } else {
                    // The text is cleared explicitly, so a title from an earlier payment does not
                    // stay on screen.
                    nameExtView.setText("");
                }

                currentPayment.getStatus();
                if (!CollectionUtils.isCollectionEmpty(currentPayment.getLabels())) {
                    // Old labels are removed first, so repeated updates replace the labels instead
                    // of stacking them.
                    labelContainer.removeAllViews();
                    labelContainer.setVisibility(View.VISIBLE);
                    labelContainer.addLabels(currentPayment.getLabels());
                } else {
                    labelContainer.setVisibility(View.GONE);
                }
                descView.setVisibility(View.GONE);

                ImageView iconView = (ImageView) bankContainer.findViewById(R.id.bank_icon);
                currentPayment.getIcon();
                // The icon is always set to the bundled default picture.
                iconView.setImageResource(R.drawable.mpay__payment_default_pic);
            }
        }

        // click事件
        if (bankContainer != null) {
            bankContainer.setOnClickListener(BankSelectClickListener.create(this, source));
        }
    }

    /**
     * Reports content only when the payment data yields a bank-select source, which is the same
     * source the click listener needs.
     */
    @Override
    public final boolean hasContent() {
        if (data == null) {
            return false;
        }
        PaymentData paymentData = data.getPaymentData();
        return ComponentDataUtils.getBankSelectSource(paymentData) != null ;
    }

    /**
     * Intentionally empty: once added, the row is never hidden through this component.
     */
    @Override
    public final void hideView() {

    }

    @Override
    public final void showView() {
        // Adds the selected-bank container under its tag the first time, and makes it visible
        // again on later calls.
        ViewUtils.showTaggedView(layout, R.id.mpay__desk_select_payment_view, R.layout.paycommon__selected_bank_container);

    }

    /**
     * Must be called before the row is tapped for the hook to run on that tap.
     */
    public final void setPackCallback(PackCallback packCallback) {
        this.packCallback = packCallback;
    }

}
