package com.meituan.android.paymentchannel.modules.wxpayscore;

/**
 * Hears how a WeChat pay-score contract ended: success, or an error code with its message.
 */
public interface OpenWechatPayScoreCallback {
    void onSuccess();

    void onError(int code, String message);
}
