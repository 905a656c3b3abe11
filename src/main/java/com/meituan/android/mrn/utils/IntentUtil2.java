package com.meituan.android.mrn.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;

// 读取 intent 参数时捕获解析异常
public class IntentUtil2 {

    @Nullable
    public static String getStringExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            // An extra under key takes priority over the URI query, even if the extra is not a
            // String. Exceptions raised while reading the extras are logged, and null is returned.
            if (intent.hasExtra(key))
                return intent.getStringExtra(key);
            else {
                Uri uri = intent.getData();
                if (uri != null)
                    return uri.getQueryParameter(key);
            }
        } catch (Exception e) {
            FLog.h("IntentUtil", "exception when parsing intent: " + intent.toString(), e);
        }
        return null;
    }

}
