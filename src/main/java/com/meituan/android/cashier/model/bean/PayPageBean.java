/*
 * A Gson-mapped bank-list page: a total amount, a page title, pay button text under "pay_button"
 * and pay types under "banklist". getBankList passes the stored list to
 * CollectionUtils.removeNullsRecursive on every call and returns that same list.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public final class PayPageBean implements Serializable {

    private static final long serialVersionUID = 6013851409488820364L;

    /**
     * A float read from this bean's own "total_fee" key, separate from CashierInfoBean's amount.
     */
    @SerializedName("total_fee")
    private float totalFee;
    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("pay_button")
    private String payButtonText;
    @SerializedName("banklist")
    private List<PayTypeBean> bankList;

    public float getTotalFee() {
        return totalFee;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPayButtonText() {
        return payButtonText;
    }

    public List<PayTypeBean> getBankList() {
        CollectionUtils.removeNullsRecursive(bankList);
        return bankList;
    }
}
