/*
 * Builds a clipboard manager with Privacy.createPrivateClipboardManager from
 * ClipboardHelper.context and stores it in ClipboardHelper.clipboardManager, so that context must
 * be set first.
 */
package com.meituan.android.clipboard;

import com.meituan.android.privacy.interfaces.Privacy;

final class PrivateClipboardInitTask implements Runnable {
    PrivateClipboardInitTask() {
    }

    @Override
    public final void run() {
        ClipboardHelper.clipboardManager = Privacy.createPrivateClipboardManager(ClipboardHelper.context);
    }
}
