/*
 * Answers a canvas bridge call with the option string stored under the key str, or reports "no
 * option" when none is stored.
 */
package com.sankuai.waimai.irmo.canvas.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.api.use.MTCCustomizeBridgeAbility;
import com.meituan.android.mtc.callback.ErrorResult;
import com.meituan.android.mtc.callback.ResultCallback;

public class InfiniteOptionBridge implements MTCCustomizeBridgeAbility {

    private static final String TAG = "InfiniteBridge";
    /**
     * Set once when the class loads. Math.round of a random value in [0,10) gives a suffix from 0
     * to 10, for example "InfiniteBridge7". The report bridge uses it as a log prefix.
     */
    public static final String bridgeId = TAG + Math.round(Math.random() * 10);

    @Override
    public final void handle(@NonNull String str, @Nullable String str2, @NonNull ResultCallback<String> resultCallback) {
        String option = InfiniteBridgeCache.getInstance().getOption(str);
        if (TextUtils.isEmpty(option)) {
            resultCallback.onError(new ErrorResult("no option"));
        } else {
            resultCallback.onSuccess(option);
        }
    }

}
