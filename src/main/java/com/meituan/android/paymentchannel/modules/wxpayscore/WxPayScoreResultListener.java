/*
 * Turns the broadcast intent that carries WeChat's result into one call on the stored
 * OpenWechatPayScoreCallback, plus a metric under the same command key the launcher uses.
 */
package com.meituan.android.paymentchannel.modules.wxpayscore;

import android.content.Intent;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.lifecycle.BroadcastCallback;
import com.meituan.android.paybase.utils.PayLogger;

final class WxPayScoreResultListener implements BroadcastCallback {

    private final OpenWechatPayScoreCallback callback;

    @Override
    public final void onIntentReceived(Intent intent) {
        OpenWechatPayScoreCallback listener = this.callback;
        // A missing extra_code defaults to -3. Only 0 is success. -2 maps to cancel (702, metric
        // -9854). Any other code, including that default, maps to 701 with metric -9753.
        int code = intent.getIntExtra("extra_code", -3);
        PayLogger.logMessage("微信返回结果，code = " + code);
        if (code == 0) {
            listener.onSuccess();
            CatAnalytics.reportCommand("paybiz_pay_open_weixinScorePay", 200);
        } else if (code == -2) {
            listener.onError(702, "微信支付分取消");
            CatAnalytics.reportCommand("paybiz_pay_open_weixinScorePay", -9854);
        } else {
            listener.onError(701, "微信支付分错误");
            CatAnalytics.reportCommand("paybiz_pay_open_weixinScorePay", -9753);
        }
    }

    private WxPayScoreResultListener(OpenWechatPayScoreCallback callback) {
        this.callback = callback;
    }

    /**
     * The constructor is private, so instances come only through this factory.
     */
    public static BroadcastCallback create(OpenWechatPayScoreCallback callback) {
        return new WxPayScoreResultListener(callback);
    }
}
