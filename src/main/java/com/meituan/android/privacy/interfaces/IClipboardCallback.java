package com.meituan.android.privacy.interfaces;

import android.content.ClipData;

/**
 * Told when a guarded clipboard read or write has happened.
 */
public interface IClipboardCallback {
    void onPrimaryClipRead(ClipData clipData);

    void onPrimaryClipSet(ClipData clipData);
}
