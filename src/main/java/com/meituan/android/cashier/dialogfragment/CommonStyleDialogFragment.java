package com.meituan.android.cashier.dialogfragment;

import com.meituan.android.cashier.model.bean.CashierDetail;
import com.meituan.android.cashier.model.bean.PopWindowBean;

/** The cashier's "common_style" pop-up: shown when its detail has a message. */
public class CommonStyleDialogFragment extends PopupStyleDialogFragment {

    public static CommonStyleDialogFragment newInstance(PopWindowBean bean) {
        return withBean(new CommonStyleDialogFragment(), bean);
    }

    public static boolean canShow(CashierDetail detail) {
        return CashierDetail.isValid(detail);
    }
}
