/*
 * Answers every native-library load request at once as a success with status NOT_REQUIRED, so the
 * caller's startup can go on.
 */
package com.meituan.android.recce.so;

import android.content.Context;

/**
 * Recce 引擎原生库的加载器。引擎是原生库，这里是不加载任何库的替身：
 * 直接以"无需加载"成功回调，让实例的启动流程走通。
 */
public final class RecceSoLoader {
    public enum LoadStatus {
        LOADED, NOT_REQUIRED, FAILED
    }

    public interface LoadCallback {
        void onResult(boolean success, LoadStatus status, String message);
    }

    private RecceSoLoader() {
    }

    public static void load(Context context, LoadCallback callback) {
        // The callback runs synchronously on the caller's thread and the context is not read; a
        // null callback throws.
        callback.onResult(true, LoadStatus.NOT_REQUIRED, "no native engine in this build");
    }
}
