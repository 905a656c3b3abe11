/*
 * Relays OAuth callback broadcasts to an OauthBaseHandler as activity results. The handler must be
 * installed through setOauthBaseHandler before a broadcast arrives. onReceive reads the request
 * and result codes from intent extras and hands them, with the intent itself, to the handler's
 * onActivityResult.
 */
package com.meituan.passport.oauthlogin.handler.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.passport.oauthlogin.handler.api.OauthBaseHandler;
import com.meituan.passport.utils.LoganManager;

public class OauthMsgBroadcastReceiver extends BroadcastReceiver {
    OauthBaseHandler oauthBaseHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a context, intent or action are ignored before any extras are read.
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        String intentAction = intent.getAction();
        // Missing extras default to 0, so a broadcast without a request code matches none of the
        // accepted codes and is dropped.
        int resultCode = intent.getIntExtra("key_result_code", 0);
        int requestCode = intent.getIntExtra("key_result_request_code", 0);
        switch (intentAction) {
            case "com.meituan.passport.action.oauth.msg.callback":
                // A callback that arrives before a handler is set is discarded, not queued.
                if (oauthBaseHandler == null) {
                    return;
                }
                LoganManager.w("OauthMsgBroadcastReceiver.onReceive", "resultCode = " + resultCode, "requestCode = " + requestCode);
                // Only forward the request codes this receiver is responsible for
                if (requestCode == 10000
                        || requestCode == 11
                        || requestCode == 10001) {
                    oauthBaseHandler.onActivityResult(requestCode, resultCode, intent);
                }
                break;
        }
    }

    public void setOauthBaseHandler(OauthBaseHandler oauthBaseHandler) {
        this.oauthBaseHandler = oauthBaseHandler;
    }


}
