/*
 * Extends DeskPaymentBean with three more keys: a no-promotion info string, a nested bank-list
 * page and a support-interrupt flag. The inherited fields decode along with these. This class's
 * own serialVersionUID governs Java serialization of the subclass.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.desk.payment.bean.standarddesk.DeskPaymentBean;
import com.meituan.android.paybase.utils.JsonBean;

@JsonBean
public final class PayInfoBean extends DeskPaymentBean {

    private static final long serialVersionUID = 8791374637381283250L;

    @SerializedName("no_promo_info")
    private String noPromoInfo;
    @SerializedName("banklist_page")
    private PayPageBean banklistPage;
    /**
     * An absent key decodes as false.
     */
    @SerializedName("support_interrupt")
    private boolean supportInterrupt;

    public PayPageBean getBanklistPage() {
        return banklistPage;
    }

    public String getNoPromoInfo() {
        return noPromoInfo;
    }

    public boolean isSupportInterrupt() {
        return supportInterrupt;
    }
}
