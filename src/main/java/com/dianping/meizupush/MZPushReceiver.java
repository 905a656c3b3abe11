package com.dianping.meizupush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushService;

/**
 * Receives Meizu channel messages and hands their content ("content" or "message" extra) to the
 * push service, which passes it on to the app. Declared disabled; MeizuPushChannel enables it.
 */
public final class MZPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String message = intent.getStringExtra("content");
        if (TextUtils.isEmpty(message)) {
            message = intent.getStringExtra("message");
        }
        if (!TextUtils.isEmpty(message)) {
            MeizuPushChannel.logInfo("message arrived");
            PushService.onMessageArrived(context, message);
        }
    }
}
