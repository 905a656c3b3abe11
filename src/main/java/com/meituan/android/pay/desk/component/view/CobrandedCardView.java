/*
 * Desk component for the co-branded card block: it sets a default payment icon, the card's display
 * name and the installment section from the TransInfo in the payment data. The installment section
 * takes one of three paths. It is hidden when installments are available but there is no period
 * info. It shows a multi-SKU row or title/content rows when period info is present. It shows the
 * unavailability reason when installments are unavailable. showView must add the tagged container
 * before updateView, which finds every child view inside it.
 */
package com.meituan.android.pay.desk.component.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.networklog.util.AvailabilityUtils;
import com.meituan.android.pay.desk.R;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paycommon.lib.widgets.PayLabelContainer;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentPeriod;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentPeriodInfo;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.bean.standardcomponent.InstallmentInfo;
import com.meituan.android.pay.desk.component.bean.standardcomponent.TransInfo;
import com.meituan.android.pay.desk.component.data.ComponentDataUtils;

import java.util.List;
import java.util.Objects;

public final class CobrandedCardView implements DeskComponent {

    private LinearLayout layout;
    private PaymentData paymentData;

    public CobrandedCardView(LinearLayout layout, PaymentData paymentData) {
        this.layout = layout;
        this.paymentData = paymentData;
    }

    @Override
    public final void updateView() {
        // transInfo is not null-checked here. hasContent returns false for a null TransInfo, so
        // through ViewUtils.refreshComponent this method runs only with one present.
        TransInfo transInfo = ComponentDataUtils.getTransInfo(paymentData);
        initIconView(transInfo);
        initBankNameTip(transInfo);
        initInstallmentInfo(transInfo, transInfo.getInstallmentInfo());
    }

    private void initIconView(TransInfo transInfo) {
        ImageView iconView = (ImageView) layout.findViewById(R.id.payment_icon);
        // Throws NullPointerException before any view is touched if transInfo is null.
        Objects.requireNonNull(transInfo);
        iconView.setImageResource(R.drawable.mpay__payment_default_pic);
        transInfo.clearLoading();
        if (!CollectionUtils.isCollectionEmpty(null)) {
            PayLabelContainer payLabelContainer = (PayLabelContainer) layout.findViewById(R.id.payment_label_container);
            payLabelContainer.setLabels(null, 3);
        }
    }


    /**
     * The tip becomes visible only for a non-empty display name; otherwise its visibility stays as
     * set in the layout.
     */
    private void initBankNameTip(TransInfo transInfo) {
        TextView bankNameTip = (TextView) layout.findViewById(R.id.bank_name_tip);
        String bankCardName = transInfo.getDisplayName();
        if (!TextUtils.isEmpty(bankCardName)) {
            bankNameTip.setVisibility(View.VISIBLE);
            bankNameTip.setText(bankCardName);
        }
    }

    private void initInstallmentInfo(TransInfo transInfo, InstallmentInfo installmentInfo) {
        LinearLayout installmentInfoView = (LinearLayout) layout.findViewById(R.id.installment_info);
        // When the flag counts as available but there is no installment info or period info, the
        // whole section is hidden and nothing else is filled.
        if (AvailabilityUtils.isAvailable(transInfo.getInstallmentAvailableFlag())) {
            if (installmentInfo == null || installmentInfo.getInstallmentPeriodInfo() == null) {
                installmentInfoView.setVisibility(View.GONE);
                return;
            }
            InstallmentPeriodInfo installmentPeriodInfo = installmentInfo.getInstallmentPeriodInfo();
            installmentInfoView.setVisibility(View.VISIBLE);
            TextView installmentTitle = (TextView) layout.findViewById(R.id.installment_title);
            TextView installmentContent = (TextView) layout.findViewById(R.id.installment_content);
            TextView installmentMultiSku = (TextView) layout.findViewById(R.id.installment_multi_sku);
            // Installment type 100003 uses only the multi-SKU row and hides the title and content
            // rows.
            if (installmentInfo.getInstallmentType() == 100003) {
                installmentTitle.setVisibility(View.GONE);
                installmentContent.setVisibility(View.GONE);
                if (installmentInfo.getInstallmentPeriodInfo() != null) {
                    Objects.requireNonNull(installmentInfo.getInstallmentPeriodInfo());
                    installmentMultiSku.setText(null);
                    installmentMultiSku.setVisibility(View.VISIBLE);
                } else {
                    installmentMultiSku.setVisibility(View.GONE);
                }
            } else {
                Objects.requireNonNull(installmentPeriodInfo);
                List<InstallmentPeriod> periods=  installmentPeriodInfo.getPeriods();
                if (TextUtils.isEmpty(null)) {
                    installmentTitle.setVisibility(View.GONE);
                } else {
                    installmentTitle.setVisibility(View.VISIBLE);
                    installmentTitle.setText(null);
                }

                // The content color depends on the periods: an empty or null list uses
                // mpay__installment_content_color, and a list whose first entry is non-null uses
                // mpay__installment_content_color1. If the first entry is null, the content view
                // is left untouched.
                if (CollectionUtils.isCollectionEmpty(periods)) {
                    installmentContent.setText(null);
                    installmentContent.setTextColor(layout.getResources().getColor(R.color.mpay__installment_content_color));
                } else if (periods.get(0) != null) {
                    Objects.requireNonNull(periods.get(0));
                    installmentContent.setText(null);
                    installmentContent.setTextColor(layout.getResources().getColor(R.color.mpay__installment_content_color1));
                }
            }

        } else if (!TextUtils.isEmpty(transInfo.getInstallmentNonAvailableReason())) {
            TextView nonAvailableReason = (TextView) layout.findViewById(R.id.paycommon__installment_unavailable_reason);
            nonAvailableReason.setVisibility(View.VISIBLE);
            nonAvailableReason.setText(transInfo.getInstallmentNonAvailableReason());
        }
    }

    /**
     * The block counts as having content only when there is a TransInfo with a non-empty display
     * name, which is also what initBankNameTip shows.
     */
    @Override
    public final boolean hasContent() {
        TransInfo transInfo = ComponentDataUtils.getTransInfo(paymentData);
        if (transInfo != null) {
            return !TextUtils.isEmpty(transInfo.getDisplayName());
        }
        return false;
    }

    /**
     * The co-branded block is never hidden through this component once it has been added.
     */
    @Override
    public final void hideView() {
        //do nothing
    }

    @Override
    public final void showView() {
        // The container is tagged mpay__desk_no_select_payment_view, which is also the tag used to
        // find it on later calls.
        ViewUtils.showTaggedView(layout, R.id.mpay__desk_no_select_payment_view, R.layout.paycommon__cobranded_card_container);

    }
}
