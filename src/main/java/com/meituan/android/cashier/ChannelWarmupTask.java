/*
 * Single shared Runnable that warms up the payment channels with the app context, but only when
 * ChannelUtils reports that a warm-up is due.
 */
package com.meituan.android.cashier;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paymentchannel.utils.ChannelUtils;

final class ChannelWarmupTask implements Runnable {
    private static final ChannelWarmupTask instance = new ChannelWarmupTask();

    @Override
    public final void run() {
        try {
            if (ChannelUtils.shouldWarmUp()) {
                ChannelUtils.warmUp(PayConfig.getInstance().getAppContext());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private ChannelWarmupTask() {
    }

    public static Runnable getInstance() {
        return instance;
    }
}
