/*
 * Holds one pending copy request until the clipboard library reports it is ready. It then drops
 * itself from ClipboardHelper's per-Context list and writes the label, text and extra. The result
 * reaches the caller's callback through ClipboardCallbackAdapter.
 */
package com.sankuai.android.share.common.util;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.clipboard.Clipboard;

/**
 * 剪切板初始化成功后，执行操作
 */
public final class ClipboardInitListener implements Clipboard.InitListener {

    public final String label;
    public final String text;
    public final String extra;
    public final ClipboardHelper.ClipboardCopyCallback callback;

    public ClipboardInitListener(ClipboardHelper.ClipboardCopyCallback callback, String label, String text, String extra) {
        this.callback = callback;
        this.label = label;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public void onInitReady() {
        // Released before the copy starts, so this listener and its callback stop pinning the
        // Context key even if setText fails.
        ClipboardHelper.release(this);
        CodeLogUtils.log("copyText-剪切板初始化成功");
        Clipboard.setText(label, text, extra, new ClipboardCallbackAdapter(callback));
    }

}
