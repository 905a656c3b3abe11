/*
 * Registers a Horn listener for a key. Each time the config arrives present and non-empty, it is
 * parsed with Gson into the given type, and the result goes to the callback. The context argument
 * is not read.
 */
package com.meituan.android.recce.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.recce.offline.ResultCallback;

/**
 * 订阅 Horn 配置：每次取到非空配置时按给定类型解析并回调。
 */
public final class NamedThreadFactory {
    private NamedThreadFactory() {
    }

    public static void subscribe(Context context, String hornKey, final TypeToken<?> type, final ResultCallback callback) {
        Horn.register(hornKey, new HornCallback() {
            @Override
            public void onChanged(boolean isExist, String result) {
                // An absent or empty config is ignored instead of being passed on as null.
                if (!isExist || TextUtils.isEmpty(result)) {
                    return;
                }
                Object parsed;
                try {
                    parsed = new Gson().fromJson(result, type.getType());
                } catch (RuntimeException e) {
                    return;
                }
                // Gson returns null for the JSON text "null", which is skipped here.
                if (parsed != null) {
                    callback.onResult(parsed);
                }
            }
        });
    }
}
