package com.meituan.android.cashier.fragment;

import android.text.TextUtils;

import com.meituan.android.cashier.model.bean.PopWindowBean;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;

/**
 * The native standard cashier's page. Holds what its included callers use so far: the pop-up
 * scene match that the payment controller checks before an interrupt.
 */
public class CashierFragment extends PayBaseFragment {

    /** True when the pop-up is there, has details and is shown in the given scene. */
    public static boolean matchPopScene(PopWindowBean popWindowBean, String scene) {
        return popWindowBean != null && popWindowBean.getPopDetailInfo() != null
                && TextUtils.equals(scene, popWindowBean.getPopScene());
    }
}
