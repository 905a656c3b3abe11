package com.meituan.android.clipboard;

import android.content.ClipData;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;

/**
 * Private clipboard: copies text through the privacy-guarded clipboard manager. init reads the
 * remote config and sets the manager up, then tells the listener; setText copies and reports
 * success only when the clipboard then holds the text.
 */
public final class Clipboard {
    public static final int FAIL_NOT_READY = 1;
    public static final int FAIL_DISABLED = 2;
    public static final int FAIL_REFUSED = 3;
    public static final int FAIL_EXCEPTION = 4;
    public static final int FAIL_TOO_LONG = 5;

    /** Told when the clipboard is set up. */
    public interface InitListener extends ClipboardHelper.InitCallback {
    }

    private Clipboard() {
    }

    public static void init(Context context, InitListener listener) {
        if (context == null) return;
        boolean first = ClipboardHelper.context == null;
        if (first) {
            ClipboardHelper.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (listener != null) ClipboardHelper.whenReady(listener);
        if (first) {
            // The config arrives through the listener, which then sets the clipboard up; cached
            // or absent config is handed over at once.
            Horn.register(ClipboardHelper.HORN_TYPE, new HornConfigListener());
            String cached = Horn.accessCache(ClipboardHelper.HORN_TYPE);
            if (cached != null) ClipboardHelper.updateConfig(ClipboardHelper.parseConfig(cached));
            ClipboardHelper.init();
        }
    }

    /** Copies text; token names the caller to the privacy guard. */
    public static void setText(String label, String text, String token, ClipboardCallback callback) {
        ClipboardHelper.Config config = ClipboardHelper.config;
        com.meituan.android.privacy.interfaces.MtClipboardManager2 manager = ClipboardHelper.clipboardManager;
        try {
            if (manager == null) {
                fail(callback, FAIL_NOT_READY, null);
            } else if (!config.enable) {
                fail(callback, FAIL_DISABLED, null);
            } else if (text != null && text.length() > config.maxLength) {
                fail(callback, FAIL_TOO_LONG, null);
            } else {
                manager.setPrimaryClip(token, ClipData.newPlainText(label, text));
                CharSequence now = manager.getText(token);
                if (now != null && TextUtils.equals(now.toString(), text)) {
                    if (callback != null) callback.onSuccess();
                } else {
                    fail(callback, FAIL_REFUSED, null);
                }
            }
        } catch (Exception e) {
            fail(callback, FAIL_EXCEPTION, e);
        }
    }

    private static void fail(ClipboardCallback callback, int reason, Exception e) {
        if (callback != null) callback.onFail(reason, e);
    }
}
