/*
 * Finishes the current Activity on request, reporting failure through the callback when no
 * Activity is held and success after finish is called; a null callback is tolerated.
 */
package com.meituan.android.recce.common.bridge;

import android.app.Activity;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.BridgeCallback;
import com.meituan.android.recce.bridge.RecceInterface;

public final class ClosePageBridge extends BaseBridge {

    @RecceInterface
    public void closePage(BridgeCallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onFail("activity is null");
            }
            return;
        }
        activity.finish();
        if (callback != null) {
            callback.onSuccess("close page success ");
        }
    }
}
