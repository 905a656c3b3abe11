/*
 * Process-wide holder of a single bind-mobile broadcast receiver, whose instance is created lazily
 * through double-checked locking. registerReceiver creates the receiver and registers it both with
 * LocalBroadcastManager for one action and with ReceiverManager. unregisterReceiver undoes both
 * registrations and drops the reference, so a later register builds a fresh receiver.
 */
package com.meituan.passport.recommend;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.passport.ReceiverManager;

/**
 * userId 绑定手机 账号绑手机广播接收类
 */

public class UserIdBindMobileReceiverManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile UserIdBindMobileReceiverManager instance;
    private UserIdBindMobileBroadcastReceiver userIdBindMobileReceiver;

    public static UserIdBindMobileReceiverManager getInstance() {
        if (instance == null) {
            synchronized (UserIdBindMobileReceiverManager.class) {
                if (instance == null) {
                    instance = new UserIdBindMobileReceiverManager();
                }
            }
        }
        return instance;
    }

    // 注册Receiver
    public void registerReceiver(Context context) {
        // Repeated calls register only once, until unregisterReceiver clears the field.
        if (userIdBindMobileReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("KNB.Channel.Account.RecommendLogin.BindMobile");
            userIdBindMobileReceiver = new UserIdBindMobileBroadcastReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(userIdBindMobileReceiver, filter);
            ReceiverManager.getInstance().registerReceiver(userIdBindMobileReceiver);
        }
    }

    // 注销Receiver
    public void unregisterReceiver(Context context) {
        if (userIdBindMobileReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(userIdBindMobileReceiver);
            ReceiverManager.getInstance().unRegisterReceiver(userIdBindMobileReceiver);
            // Clearing the field makes getUserIdBindMobileReceiver return null and allows
            // registerReceiver to register again.
            userIdBindMobileReceiver = null;
        }
    }

    public UserIdBindMobileBroadcastReceiver getUserIdBindMobileReceiver() {
        return userIdBindMobileReceiver;
    }

}
