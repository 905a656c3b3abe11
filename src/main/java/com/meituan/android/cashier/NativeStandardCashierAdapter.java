package com.meituan.android.cashier;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.business.CashierPaymentController;
import com.meituan.android.cashier.business.PaymentFlowCallback;
import com.meituan.android.cashier.common.ICashier;
import com.meituan.android.cashier.model.bean.CashierDetail;
import com.meituan.android.cashier.model.bean.RetainInfo;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paycommon.lib.coupon.model.CouponInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The old native standard cashier product ("native_standard_cashier" among the ICashier
 * products) in its cashier page. The buttons of its dialogs come here: the pay type chosen in them
 * is paid through its CashierPaymentController, and the page hears the outcome (a pay ends it paid,
 * with the chosen coupon). Paying makes this product the page's cashier, whose pay type the page's
 * error reports carry.
 */
public class NativeStandardCashierAdapter implements ICashier, PaymentFlowCallback {
    private final MTCashierActivity activity;
    private final CashierPaymentController paymentController;
    private String payType;
    private CouponInfo coupon;

    public NativeStandardCashierAdapter(MTCashierActivity activity, NewCashierParams params) {
        this.activity = activity;
        this.paymentController = new CashierPaymentController(activity, params, this);
    }

    /** The pay type chosen last, or null before any. */
    public String getPayType() {
        return payType;
    }

    private void pay() {
        activity.handleCashierEvent(this, new HashMap<>());
        if (!TextUtils.isEmpty(payType)) {
            paymentController.startPayment(payType);
        }
    }

    private void report(String status) {
        Map<String, Object> params = new HashMap<>();
        params.put("status", status);
        activity.handleCashierEvent(this, params);
    }

    /** The delay after a channel's page came back is over: the order is queried. */
    static void onDelayed(NativeStandardCashierAdapter adapter) {
        adapter.paymentController.queryOrder();
    }

    static void selectCoupon(NativeStandardCashierAdapter adapter, CouponInfo coupon) {
        adapter.coupon = coupon;
    }

    /** The pay was given up: the cashier ends failed. */
    static void onAbort(NativeStandardCashierAdapter adapter) {
        adapter.report("fail");
    }

    /** The dialog's back button: the page goes back as with the device's back key. */
    static void onBack(NativeStandardCashierAdapter adapter) {
        adapter.activity.onBackPressed();
    }

    /** The dialog was closed: the cashier ends cancelled. */
    static void onClose(NativeStandardCashierAdapter adapter) {
        adapter.report("cancel");
    }

    static void onDismiss(NativeStandardCashierAdapter adapter, Dialog dialog) {
        dialog.dismiss();
    }

    /** Opens the pop-up's link, if any, in place of its dialog. */
    static void showInfo(NativeStandardCashierAdapter adapter, CashierDetail detail, Dialog dialog) {
        dialog.dismiss();
        if (detail != null && !TextUtils.isEmpty(detail.getUrl())) {
            adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detail.getUrl())));
        }
    }

    /** Pays again with the pay type chosen before. */
    static void retryPay(NativeStandardCashierAdapter adapter, RetainInfo bean) {
        adapter.pay();
    }

    /** Chooses the pay type without paying yet. */
    static void selectPay(NativeStandardCashierAdapter adapter, String payType, RetainInfo bean) {
        adapter.payType = payType;
    }

    /** Pays with the given pay type. */
    static void confirmPay(NativeStandardCashierAdapter adapter, RetainInfo bean, String payType) {
        adapter.payType = payType;
        adapter.pay();
    }

    @Override
    public String getSelectedChannel() {
        return payType;
    }

    @Override
    public boolean isInterrupted() {
        return false;
    }

    /** The channel gave up: the page stays for another pay type. */
    @Override
    public void onFallback() {
    }

    @Override
    public void onRedirect(String message) {
        if (!TextUtils.isEmpty(message)) {
            DialogUtils.showDialog(activity, message, true);
        }
    }

    /** Paid: the page ends paid, with the chosen coupon for the caller. */
    @Override
    public void onPaySuccess() {
        activity.onPromotionSelected(coupon);
    }
}
