/*
 * Picks and shows the popup a cashier page needs from a PopWindowBean, then reports what happened
 * in a Result. The caller passes the bean and cashier info through setPayData, then calls
 * showPopup, which switches on the bean's type. Type 1 builds a risk dialog whose two buttons are
 * separate listeners sharing this handler's callback. Type 2 shows a sign guide fragment. Types 3
 * to 6 are not shown here but are returned with the bean so the caller can handle them. The
 * DialogCallback given at construction is how every popup here reports back to the owner.
 */
package com.meituan.android.cashier.newrouter.mtpaydialog;

import android.app.Dialog;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dianping.codelog.Constants.CodelogUtils;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.dialogfragment.SignGuideDialogFragment;
import com.meituan.android.cashier.model.bean.CashierDetail;
import com.meituan.android.cashier.model.bean.CashierInfoBean;
import com.meituan.android.cashier.model.bean.CreditScoreBean;
import com.meituan.android.cashier.model.bean.PopWindowBean;
import com.meituan.android.cashier.newrouter.CashierFragmentHolder;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.util.CashierLogger;
import com.meituan.android.paybase.common.dialog.BasicDialog;
import com.meituan.android.paybase.dialog.PayDialog;

import java.io.Serializable;

public final class MTPayDialogHandler extends CashierFragmentHolder {
    /**
     * Package-private so the dialog button listeners in this package can call onCancel; it is also
     * handed to the sign guide fragment.
     */
    final DialogCallback callback;
    private PopWindowBean popWindowBean;
    private CashierInfoBean cashierBean;
    /**
     * Keeps the risk dialog's show status from being reported more than once per handler, even
     * when showPopup runs again.
     */
    private boolean guideShown;

    public MTPayDialogHandler(final FragmentActivity activity, NewCashierParams params, DialogCallback callback) {
        super(activity, params);
        this.callback = callback;
    }

    /**
     * Must be called before showPopup; without a popup bean, showPopup returns an unsuccessful
     * Result with type 0.
     */
    public final void setPayData(final PopWindowBean popWindowBean, final CashierInfoBean cashierInfoBean) {
        this.popWindowBean = popWindowBean;
        this.cashierBean = cashierInfoBean;
    }
    @NonNull
    public final Result showPopup() {
        FragmentActivity activity = getFragment();
        // Nothing is shown on a dead activity, or when setPayData has not supplied a bean; both
        // cases report type 0.
        if (!CodelogUtils.isActivityAlive(activity) || this.popWindowBean == null) {
            return new Result(false, 0);
        }
        PopWindowBean cashierPopWindowBean = this.popWindowBean;
        switch (cashierPopWindowBean.getType()) {
            case 1: {
                final CashierDetail detail = cashierPopWindowBean.getPopDetailInfo();
                if (CashierDetail.isValid(detail)) { // 展示风控弹窗
                    String message = detail.getMessage();
                    // Only an MTCashierActivity host is told of the pay error before the dialog
                    // appears; other hosts just get the dialog.
                    if (activity instanceof MTCashierActivity) {
                        ((MTCashierActivity) activity).notifyPayError("9999999", message);
                    }
                    PayDialog.Builder builder = new BasicDialog.Builder(activity);
                    builder.setMessage(message);
                    builder.hideTitle();
                    // Not cancelable, so the dialog closes only through its two buttons, each of
                    // which reports a metric and calls callback.onCancel.
                    builder.setCancelable(false);
                    builder.setLeftButton(detail.getLeftButtonText(), TerminatePayDialogListener.create(this));
                    builder.setRightButton(detail.getRightButtonText(), ApplyUnlockDialogListener.create(this, detail));
                    Dialog dialog = builder.build();
                    dialog.show();
                    if (!this.guideShown) {
                        this.guideShown = true;
                        // 埋点: 风控弹窗展示
                        CashierLogger.reportStatus(this.getParams().getCashierUniqueId(), "success", "stop_payment_guide");
                    }
                    CashierLogger.appendTrace(this.getParams().getCashierRouterTrace(), "风控弹窗展示成功");
                    return new Result(true, 1);
                } else {
                    // An invalid detail reports failure with type 1, not 0, so the type still says
                    // which popup was attempted.
                    return new Result(false, 1);
                }
            }
            case 2: {
                CreditScoreBean extra = cashierPopWindowBean.getPopExtra();
                if (extra != null) { // 展示签约引导弹窗
                    SignGuideDialogFragment dialogFragment = SignGuideDialogFragment.newInstance(this.getParams().getGuidePlanInfos(), this.getParams().getTradeNo(), this.getParams().getPayToken(), extra, cashierBean, this.getParams().getDowngradeInfo());
                    // The fragment reports back through the same callback as the risk dialog
                    // buttons.
                    dialogFragment.setCallback(this.callback);
                    dialogFragment.show(activity.getSupportFragmentManager());
                    CashierLogger.appendTrace(this.getParams().getCashierRouterTrace(), "支付签约引导展示成功");
                    return new Result(true, 2);
                } else {
                    return new Result(false, 2);
                }
            }
            // These types are not rendered here; the Result carries the bean in cashierToShow,
            // with success false, for the caller to display.
            case 3:
            case 4:
            case 5:
            case 6: {
                return new Result(false, cashierPopWindowBean.getType()).setCashierPopWindowBean(cashierPopWindowBean);
            }
        }
        // Any type outside 1 to 6 falls through to an unsuccessful Result of type 0, the same as a
        // missing bean.
        return new Result(false, 0);
    }

    /**
     * Outcome of showPopup: whether a popup was shown, and the popup type tried, which is 0 when
     * none applied. cashierToShow is set only for types 3 to 6.
     */
    @Keep
    public static class Result implements Serializable {
        private final boolean success;
        private final int type;
        private PopWindowBean cashierToShow;

        public Result(boolean success, int type) {
            this.success = success;
            this.type = type;
        }

        /**
         * Private and returns this so showPopup can attach the bean inline; showPopup is the only
         * caller that sets it.
         */
        private Result setCashierPopWindowBean(PopWindowBean cashierPopWindowBean) {
            this.cashierToShow = cashierPopWindowBean;
            return this;
        }

        public PopWindowBean getCashierToShow() {
            return cashierToShow;
        }

        public int getType() {
            return type;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
