package com.meituan.passport.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.passport.ReceiverManager;

/**
 * Receives the bind-phone web page's answer (the result JSON in "data") and hands it to the
 * listeners waiting on this receiver.
 */
public class UserIdBindMobileBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverManager.getInstance().dispatch(this, intent, true);
    }
}
