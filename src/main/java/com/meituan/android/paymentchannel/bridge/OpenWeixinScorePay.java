package com.meituan.android.paymentchannel.bridge;

import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJsHandler;
import com.meituan.android.paymentchannel.modules.wxpayscore.OpenWechatPayScoreCallback;
import com.meituan.android.paymentchannel.modules.wxpayscore.OpenWechatPayScoreParams;
import com.meituan.android.paymentchannel.modules.wxpayscore.WxPayScoreLauncher;

import org.json.JSONObject;

/**
 * JS bridge handler for "pay.openWeixinScorePay": the page's businessType, query and extInfo open
 * WeChat pay-score from the page's activity; the page hears success, or the launcher's error code
 * and message.
 */
public class OpenWeixinScorePay extends PayBaseJsHandler implements FinanceJsHandler, OpenWechatPayScoreCallback {

    @Override
    public final void exec() {
        super.exec();
        JSONObject args = jsBean().argsJson;
        OpenWechatPayScoreParams params = args == null ? null : new OpenWechatPayScoreParams(
                args.optString("businessType"), args.optString("query"), args.optString("extInfo"));
        WxPayScoreLauncher.launch(jsHost().getActivity(), params, this);
    }

    @Override
    public void onSuccess() {
        jsCallback();
    }

    @Override
    public void onError(int code, String message) {
        jsCallbackError(code, message);
    }

    @Override
    public final String getMethodName() {
        return "pay.openWeixinScorePay";
    }

    @Override
    public final Class<?> getHandlerClass() {
        return getClass();
    }
}
