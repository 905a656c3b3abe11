/*
 * Passes the unlock page's broadcast to each listener that ReceiverManager holds for this receiver
 * object. The intent's action picks which listener method is called.
 */
package com.meituan.passport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.passport.unlock.UnlockReceiverListener;

/**
 * Receives the unlock web page's answer: unlocked, failed, or a second verification the server
 * asks for. The listeners waiting on this receiver (ReceiverManager) are told.
 */
public class UnlockBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_UNLOCK_SUCCESS = "KNB.Channel.Account.Unlock.Success";
    public static final String ACTION_UNLOCK_FAIL = "KNB.Channel.Account.Unlock.Fail";
    public static final String ACTION_UNLOCK_SECOND_VERIFY = "KNB.Channel.Account.Unlock.SecondVerify";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no action is dropped, and no listener is told.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Listeners are looked up for this receiver instance, so only those registered against
        // this object hear the broadcast.
        for (ReceiverManager.ReceiverListener listener : ReceiverManager.getInstance().getReceiverListeners(this)) {
            switch (intent.getAction()) {
                case ACTION_UNLOCK_SUCCESS:
                    listener.success(intent);
                    break;
                case ACTION_UNLOCK_FAIL:
                    listener.fail(intent);
                    break;
                case ACTION_UNLOCK_SECOND_VERIFY:
                    // Only listeners that implement UnlockReceiverListener hear a
                    // second-verification request; the others get nothing for this action.
                    if (listener instanceof UnlockReceiverListener) {
                        ((UnlockReceiverListener) listener).secondVerify(intent);
                    }
                    break;
                // Any other action is ignored.
                default:
                    break;
            }
        }
    }
}
