/*
 * A Gson-mapped payment option: pay type, status text, discounts, an optional card reference and
 * bottom labels. selected has no @SerializedName, so Gson maps it by its field name. It stays
 * false unless the JSON has a "selected" key or setSelected changes it.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.promotion.bean.PromotionNoBalance;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.widgets.label.Label;

import java.io.Serializable;
import java.util.ArrayList;

@JsonBean
public final class PayTypeBean implements Serializable {

    private static final long serialVersionUID = -9059062307371536320L;

    @SerializedName("pay_type")
    private String payType;
    @SerializedName("status_info")
    private String statusInfo;
    @SerializedName("discounts")
    private PromotionNoBalance discounts;
    @SerializedName("card_info")
    private CardTokenBean cardInfo;
    /**
     * Declared as ArrayList, so Gson builds an ArrayList directly; the field is null when
     * "bottomlabels" is absent.
     */
    @SerializedName("bottomlabels")
    private ArrayList<Label> bottomLabels;
    private boolean selected;

    public ArrayList<Label> getBottomLabels() {
        return bottomLabels;
    }

    public CardTokenBean getCardInfo() {
        return cardInfo;
    }

    public PromotionNoBalance getDiscounts() {
        return discounts;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
