package com.meituan.android.cashier.dialogfragment;

import com.meituan.android.cashier.model.bean.PopWindowBean;

/** The cashier's "function_style" pop-up, which leads to a function's page through its right button. */
public class FunctionStyleDialogFragment extends PopupStyleDialogFragment {

    public static FunctionStyleDialogFragment newInstance(PopWindowBean bean) {
        return withBean(new FunctionStyleDialogFragment(), bean);
    }
}
