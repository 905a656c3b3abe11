/*
 * Launches the AlipayHK app from a scheme URL taken from a JSON payload. Each failure is reported
 * to PaymentChannelManager under "alipayhk_app" with status 0 and a PayResult holding a code and
 * message. A null activity returns silently. A missing app gives a toast and 10003, a missing URL
 * gives 10001, and an exception while starting the activity gives 10000. A successful start
 * reports nothing here; an activity that implements PayCompleteListener and is not finishing gets
 * onComplete instead.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.sdk.pike.ErrorMapper;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.moduleinterface.payment.PayCompleteListener;
import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.moduleinterface.payment.PayResult;

import org.json.JSONObject;

public final class AlipayHkPayer implements Payer {

    /**
     * Builds the failure result; every failure path in this class passes status 0.
     */
    private void reportPayResult(Activity activity, String errorCode, String errorMessage) {
        PayResult payResult = new PayResult();
        payResult.setCode(errorCode);
        payResult.setErrorMessage(errorMessage);
        com.meituan.android.paymentchannel.PaymentChannelManager.getInstance().notifyPayResult(activity, "alipayhk_app", 0, payResult);
    }

    @Override
    public final void pay(Activity activity, String payData, String extraParam) {
        if (activity == null) {
            return;
        }
        if (!ErrorMapper.isAlipayHkInstalled(activity)) {
            DialogUtils.showToast(activity, activity.getString(com.meituan.android.paymentchannel.PaymentChannelStrings.paymentchannel__alipay_hk__not_installed));
            reportPayResult(activity, "10003", "APP未安装");
            return;
        }
        // urlStr stays null when payData is empty or not valid JSON, since the parse exception is
        // only printed. optString returns an empty string for a missing key. All three cases end
        // in the 10001 report below.
        String urlStr = null;
        if (!TextUtils.isEmpty(payData)) {
            try {
                urlStr = new JSONObject(payData).optString("scheme_url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(urlStr)) {
            reportPayResult(activity, "10001", "url为空");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            if (activity instanceof PayCompleteListener && !activity.isFinishing()) {
                ((PayCompleteListener) activity).onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportPayResult(activity, "10000", "未知错误");
        }
    }
}
