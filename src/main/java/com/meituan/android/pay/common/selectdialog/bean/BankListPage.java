/*
 * Binds a bank-card page from JSON and serves its cards as the common pay method type.
 */
package com.meituan.android.pay.common.selectdialog.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.SimplePayMethod;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.selectdialog.PayTypePageCommon;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The bank-card page of a pay method (the cards of a "bankselectpay" item).
 */
@JsonBean
public final class BankListPage implements Serializable, PayTypePageCommon {
    private static final long serialVersionUID = 5911418346264733611L;

    @SerializedName("title")
    private String title;
    @SerializedName("paytype_list")
    private List<SimplePayMethod> paytypeList;

    public String getTitle() {
        return title;
    }

    @Override
    public List<PayMethodCommon> getPaymentList() {
        // The stored list is passed to CollectionUtils.removeNullsRecursive before each copy.
        CollectionUtils.removeNullsRecursive(paytypeList);
        // A copy is needed because a List<SimplePayMethod> is not a List<PayMethodCommon>. Each
        // call returns a new list, so changing it leaves the bean's list alone. A missing
        // paytype_list gives null.
        return paytypeList == null ? null : new ArrayList<PayMethodCommon>(paytypeList);
    }
}
