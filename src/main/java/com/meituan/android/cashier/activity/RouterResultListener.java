/*
 * Listener for the router's promotion-picking result that turns it into one of three
 * MTCashierActivity callbacks: selected with the chosen CouponInfo, failed with a message, or
 * cancelled.
 */
package com.meituan.android.cashier.activity;

import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;
import com.meituan.android.payrouter.remake.result.RouterResult;

final class RouterResultListener implements com.meituan.android.payrouter.remake.result.ResultListener
{
    private final MTCashierActivity activity;

    private RouterResultListener(MTCashierActivity activity)
    {
        this.activity = activity;
    }

    public static com.meituan.android.payrouter.remake.result.ResultListener create(MTCashierActivity activity)
    {
        return new RouterResultListener(activity);
    }

    @Override
    public final void onResult(RouterResult result)
    {
        this.onResult(this.activity, result);
    }

    private void onResult(MTCashierActivity activity, RouterResult result)
    {
        // Checks run in the order null, success, fail, cancel; a null result, or one where
        // success, fail and cancel are all false, still ends in onPromotionCancel.
        if(result == null)
            activity.onPromotionCancel();
        else if(result.isSuccess())
            activity.onPromotionSelected((CouponInfo)result.getData().getSerializableExtra("promotion"));
        else if(result.isFail())
            activity.onPromotionFail(result.getMessage());
        else if(result.isCancel())
            activity.onPromotionCancel();
        else
            activity.onPromotionCancel();
    }
}
