/*
 * Forwards an error reported by a script to the RecceContext2 exception handler on the UI thread.
 */
package com.meituan.android.recce.common.bridge;

import android.app.Activity;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.context.RecceContext2;

public final class ReceivedErrorBridge extends BaseBridge {

    @RecceInterface(
            paramsList = {
                    "code", "msg"
            },
            resultList = {}
    )
    public byte[] onReceivedError(int code, String msg, String errorRequestInfo) {
        // Returns "0" as bytes when the Activity, context or RecceContext2 is unavailable, and an
        // empty array once the report is posted. runOnUiThread runs the handler later, or at once
        // when already on the UI thread, so the return value does not show whether handling
        // succeeded.
        Activity activity = getActivity();
        RecceContext recceContext = this.getContext();
        if (activity == null || recceContext == null) {
            return "0".getBytes();
        }

        RecceContext2 recceContext2 = recceContext.getRecceContext2();
        if (recceContext2 == null) {
            return "0".getBytes();
        }

        activity.runOnUiThread(NotifyErrorRunnable.create(recceContext2.getExceptionHandler(), code, msg, errorRequestInfo));
        return new byte[0];
    }
}
