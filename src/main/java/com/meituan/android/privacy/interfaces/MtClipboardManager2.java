/*
 * MtClipboardManager's surface for one shared instance from createPrivateClipboardManager: every
 * read and write takes a caller string first, so one object can serve many callers.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;

/**
 * ClipboardManager behind the privacy guard; the business id comes with each call.
 */
public interface MtClipboardManager2 {
    void clearPrimaryClip(String caller);

    ClipData getPrimaryClip(String caller);

    ClipDescription getPrimaryClipDescription(String caller);

    boolean hasPrimaryClip(String caller);

    CharSequence getText(String caller);

    boolean hasText(String caller);

    void setPrimaryClip(String caller, ClipData clip);

    void setText(String caller, CharSequence text);

    /**
     * The listener pair takes no caller, unlike every read and write above.
     */
    void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener);

    void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener);
}
