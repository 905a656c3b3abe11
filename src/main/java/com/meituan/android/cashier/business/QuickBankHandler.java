/*
 * Launches the "quickbank" channel and turns its result into one call on a QuickBankCallback.
 * startPay passes this object as listener, onPayResult forwards to handlePayResult, and every
 * callback call goes through getCallback. On success, a coupon is parsed, recorded, and delivered
 * after a permission request.
 */
package com.meituan.android.cashier.business;

import static com.dianping.codelog.Constants.CodelogUtils.isActivityAlive;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.newrouter.CashierFragmentHolder;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.pay.utils.PayCouponHelper;
import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayResult;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paybase.utils.PermissionUtils;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;
import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.meituan.android.payrouter.utils.ProxyFactory;

public final class QuickBankHandler extends CashierFragmentHolder implements PayActionListener {
    private final QuickBankCallback callback;

    public QuickBankHandler(FragmentActivity activity,
                            NewCashierParams params,
                            QuickBankCallback callback) {
        super(activity, params);
        this.callback = callback;
    }

    public final boolean handlePayResult(String channelType, int state, PayResult payResult) {
        // Returns false for any other channel so that the caller can route the result elsewhere.
        if (!TextUtils.equals("quickbank", channelType)) {
            return false;
        }
        if (state == 1) {
            if (payResult == null) {
                getCallback().onCouponChosen(null);
            } else {
                // The coupon is parsed by CouponLoader inside TryUtils.tryRun. It is then recorded
                // under this cashier's unique id before permissions are requested.
                CouponInfo coupon = (CouponInfo) TryUtils.tryRun(CouponLoader.create(payResult)).getValue();
                PayCouponHelper.getInstance().recordCoupon(channelType, coupon, getParams().getCashierUniqueId());
                PermissionUtils.requestPermission(getFragment(), CouponCallback.create(this, coupon));
            }
        } else if (state == -1) {
            getCallback().onCancel();
        } else if (state == 0) {
            // A null result, or data that does not ask for a page refresh, counts as no payment.
            // Only a refresh request counts as a failure, and that failure carries no message.
            if (payResult == null || !JsonParams.fromJson(payResult.getData()).isRefreshPage()) {
                getCallback().onNoPayment();
            } else {
                getCallback().onPayFailed(null);
            }
        } else if (state == 10) {
            getCallback().onTimeout();
        } else if (state == 11) {
            // State 11 fails with the fixed reason "meituanpay_fail". States other than 1, 0, -1,
            // 10 and 11 call nothing but still return true.
            getCallback().onPayFailed("meituanpay_fail");
        }
        return true;
    }

    public final void startPay() {
        FragmentActivity activity = getFragment();
        if (isActivityAlive(activity)) {
            PaymentChannelManager.getInstance()
                    .launchChannel(activity, "quickbank", null, getParams().getTradeNo(), this);
        }
    }

    final QuickBankCallback getCallback() {
        // Every caller, including CouponCallback, goes through this wrapper rather than reading
        // the raw field.
        return ProxyFactory.createProxyIfNull(QuickBankCallback.class, callback);
    }

    @Override
    public final void onPayStart() {
    }

    @Override
    public final void onPayResult(String s, int i, PayResult payResult) {
        handlePayResult(s, i, payResult);
    }
}
