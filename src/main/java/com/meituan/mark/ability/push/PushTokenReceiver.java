/*
 * Refreshes the stored push token when a token broadcast arrives. On the RECEIVE_TOKEN action it
 * asks PushService for the token and saves a non-empty one as pushToken; every other action is
 * ignored.
 */
package com.meituan.mark.ability.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushService;
import com.meituan.mark.baseline.Mark;

public class PushTokenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // equals is called on the literal, so a null action is simply ignored.
        if ("com.dianping.dpmtpush.RECEIVE_TOKEN".equals(action)) {
            PushService.getToken(context, token -> {
                if (!TextUtils.isEmpty(token)) {
                    Mark.updateEnvironment("pushToken", token);
                }
            });
        }
    }
}
