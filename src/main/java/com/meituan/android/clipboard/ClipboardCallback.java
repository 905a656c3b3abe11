package com.meituan.android.clipboard;

/**
 * Outcome of a copy: onSuccess, or onFail with a reason ({@link Clipboard}'s FAIL_* codes) and the
 * exception, if one was thrown.
 */
public interface ClipboardCallback {
    void onSuccess();

    void onFail(int reason, Exception e);
}
