package com.meituan.android.cashier.dialogfragment;

import android.text.TextUtils;

import com.meituan.android.cashier.model.bean.CashierDetail;
import com.meituan.android.cashier.model.bean.PopWindowBean;

/**
 * The cashier's "function_signed_style" pop-up, which leads to a function's sign page: shown only
 * when its detail has a message and the page's link.
 */
public class FunctionSignedStyleDialogFragment extends PopupStyleDialogFragment {

    public static FunctionSignedStyleDialogFragment newInstance(PopWindowBean bean) {
        return withBean(new FunctionSignedStyleDialogFragment(), bean);
    }

    public boolean canShow(CashierDetail detail) {
        return CashierDetail.isValid(detail) && !TextUtils.isEmpty(detail.getUrl());
    }
}
