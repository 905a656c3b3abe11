/*
 * Adapts the clipboard library's result callback to ClipboardHelper's callback. The failure reason
 * code and exception are dropped, so the caller learns only success or failure.
 */
package com.sankuai.android.share.common.util;

import com.meituan.android.clipboard.ClipboardCallback;

/**
 *  剪切工具复制的回调处理
 */
final class ClipboardCallbackAdapter implements ClipboardCallback {

    final ClipboardHelper.ClipboardCopyCallback callback;

    ClipboardCallbackAdapter(ClipboardHelper.ClipboardCopyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

    @Override
    public void onFail(int reason, Exception e) {
        callback.onFail();
    }
}
