/*
 * Covers the clipboard's reads (clip, text, description, has checks), its writes (set and clear)
 * and its change listeners, with the business id fixed by createClipboardManager.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;

/**
 * ClipboardManager behind the privacy guard; the business id is given at creation.
 */
public interface MtClipboardManager {
    void clearPrimaryClip();

    ClipData getPrimaryClip();

    ClipDescription getPrimaryClipDescription();

    boolean hasPrimaryClip();

    CharSequence getText();

    boolean hasText();

    void setPrimaryClip(ClipData clip);

    void setText(CharSequence text);

    /**
     * Listeners follow the platform's add/remove pairing by the same instance.
     */
    void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener);

    void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener);
}
