package com.meituan.android.cashier.dialog;

import com.meituan.android.cashier.model.bean.CashierInfoBean;

/**
 * The controller of the cashier's pop-up dialogs. Holds what its included callers use so far: the
 * listener of the withholding guide's clicks.
 */
public class CashierPopupController {

    /** Hears the guide's close (with the cashier bean it was shown for) and its open (with its data). */
    public interface OnGuideClickListener {
        void onClickClose(CashierInfoBean data);

        void onClickGuideOpen(String url);
    }
}
