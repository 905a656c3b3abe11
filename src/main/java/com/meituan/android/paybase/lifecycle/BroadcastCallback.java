package com.meituan.android.paybase.lifecycle;

import android.content.Intent;

/**
 * Receives each broadcast that reaches an activity's receiver for the registered action.
 */
public interface BroadcastCallback {
    /**
     * Intent 接收方法
     *
     * @param intent 接收到的 Intent 参数
     */
    void onIntentReceived(Intent intent);
}
