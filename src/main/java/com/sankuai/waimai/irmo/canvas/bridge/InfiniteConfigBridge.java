/*
 * Answers a canvas bridge call with the JSON text of the config stored under the key str, ignoring
 * str2. A missing config is reported as "no config". Any exception during lookup or serialisation
 * is reported as "config parse failed".
 */
package com.sankuai.waimai.irmo.canvas.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.api.use.MTCCustomizeBridgeAbility;
import com.meituan.android.mtc.callback.ErrorResult;
import com.meituan.android.mtc.callback.ResultCallback;

import org.json.JSONObject;

public class InfiniteConfigBridge implements MTCCustomizeBridgeAbility {
    @Override
    public final void handle(@NonNull String str, @Nullable String str2, @NonNull ResultCallback<String> resultCallback) {
        try {
            JSONObject config = InfiniteBridgeCache.getInstance().getConfig(str);
            if (config != null) {
                resultCallback.onSuccess(config.toString());
            } else {
                resultCallback.onError(new ErrorResult("no config"));
            }
        } catch (Exception e) {
            resultCallback.onError(new ErrorResult("config parse failed"));
        }
    }

}
