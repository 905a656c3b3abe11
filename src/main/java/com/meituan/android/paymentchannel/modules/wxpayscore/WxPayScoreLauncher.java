/*
 * Starts a WeChat Pay Score business-view request after four guard checks, then wires the later
 * result back to the caller. launch checks the activity, the parameters, WeChat installation and
 * the WeChat API level, in that order. The first check that fails calls callback.onError with its
 * code, reports -9753 under the shared command key, logs and returns. Only when every check passes
 * does it send the request and register a WxPayScoreResultListener on the activity, so success is
 * answered later from a broadcast intent, not from this method.
 */
package com.meituan.android.paymentchannel.modules.wxpayscore;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.android.paybase.lifecycle.ActivityBroadcastRegistry;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paymentchannel.PaymentChannelStrings;
import com.meituan.android.paymentchannel.utils.WechatApiUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WxPayScoreLauncher {

    public static void launch(Activity activity, OpenWechatPayScoreParams wxPayScoreParams, @NonNull OpenWechatPayScoreCallback callback) {
        if (activity == null) {
            callback.onError(602, "支付内部错误");
            CatAnalytics.reportCommand("paybiz_pay_open_weixinScorePay", -9753);
            PayLogger.logMessage("Activity 为空");
            return;
        }
        // Null parameters and parameters rejected by isLegal share error 601. The activity check
        // runs first, so a null activity with bad parameters yields 602.
        if (wxPayScoreParams == null || !wxPayScoreParams.isLegal()) {
            callback.onError(601, "输入参数错误");
            CatAnalytics.reportCommand("paybiz_pay_open_weixinScorePay", -9753);
            PayLogger.logMessage("参数不合法");
            return;
        }
        IWXAPI api = WechatApiUtils.getWXApi();
        if (!api.isWXAppInstalled()) {
            callback.onError(701, "微信支付分错误");
            CatAnalytics.reportCommand("paybiz_pay_open_weixinScorePay", -9753);
            PayLogger.logMessage("微信未安装");
            return;
        }
        int supportApi = api.getWXAppSupportAPI();
        // Minimum WeChat API level required for the business view request
        if (supportApi < 620889344) {
            // Unlike the other branches, the message here comes from a string resource, which is
            // why the non-null activity is needed at this point.
            callback.onError(701, activity.getString(PaymentChannelStrings.paymentchannel__wechat__not_supported));
            CatAnalytics.reportCommand("paybiz_pay_open_weixinScorePay", -9753);
            PayLogger.logMessage("微信版本过低");
            return;
        }
        // The listener is registered only on this path, so each early return above answers the
        // callback exactly once, through onError.
        api.sendReq(wxPayScoreParams.transferWXOpenBusinessViewRequest());
        PayLogger.logMessage("发起微信签约");
        ActivityBroadcastRegistry.register(activity, WxPayScoreResultListener.create(callback));
    }
}
