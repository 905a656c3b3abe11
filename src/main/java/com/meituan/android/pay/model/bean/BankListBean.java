/*
 * Groups the cards on offer into credit and debit lists, read from the credit and debit keys, plus
 * a text for the credit side and a no_credit flag. Both list getters pass their list through
 * CollectionUtils.removeNullsRecursive on every call and then return the stored list itself. That
 * cleanup therefore runs on each read, not once at parse time.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * 可用银行卡列表
 */
@JsonBean
public final class BankListBean implements Serializable {

    // ---------------------------------------- JsonBean field start ----------------------------------------

    private static final long serialVersionUID = -1297338022969862340L;
    @SerializedName("credit")
    private List<BankItemBean> creditList;

    @SerializedName("debit")
    private List<BankItemBean> debitList;

    @SerializedName("credit_desc")
    private String creditDesc;

    /**
     * A primitive boolean, so a response without no_credit reads as false in isNoCredit.
     */
    @SerializedName("no_credit")
    private boolean noCredit;

    // ---------------------------------------- JsonBean field end ----------------------------------------

    public List<BankItemBean> getCreditList() {
        CollectionUtils.removeNullsRecursive(creditList);
        return creditList;
    }

    public List<BankItemBean> getDebitList() {
        CollectionUtils.removeNullsRecursive(debitList);
        return debitList;
    }

    public String getCreditDesc() {
        return creditDesc;
    }

    public boolean isNoCredit() {
        return noCredit;
    }
}
