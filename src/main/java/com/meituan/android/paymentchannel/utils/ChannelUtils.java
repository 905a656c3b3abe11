package com.meituan.android.paymentchannel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.mark.baseline.Mark;

/**
 * Payment channel helpers of the cashier.
 */
public final class ChannelUtils {

    private ChannelUtils() {
    }

    /**
     * The phone-maker pay type that the UnionPay SDK reports. This app carries no UnionPay SDK, so
     * there is none.
     */
    public static String getUpSePayType(Context context) {
        return "";
    }

    /** Warming up is worth it when the app has a WeChat id to register. */
    public static boolean shouldWarmUp() {
        return !TextUtils.isEmpty(Mark.props().wxAppId());
    }

    /** Registers the app with WeChat ahead of the first payment. */
    public static void warmUp(Context context) {
        WechatApiUtils.getWXApi();
    }
}
