/*
 * Routes each of the four clipboard operations through MtSystemCallManager under the business id
 * fixed at construction, each with its own SystemApi key. None of the calls is cacheable, so every
 * read asks the guard again and reads the clipboard's current content when allowed.
 */
package com.meituan.android.privacy.proxy;

import android.content.ClipData;
import android.content.Context;

import com.meituan.android.privacy.constant.SystemApi;
import com.meituan.android.privacy.interfaces.IClipboardCallback;
import com.meituan.android.privacy.interfaces.def.DefClipboardManager;

/**
 * The clipboard for a business id: reading and writing the clip need "Pasteboard"; a refused read
 * answers null and a refused write is dropped.
 */
public class MtClipboardManagerImpl extends DefClipboardManager {
    private static final String[] CLIPBOARD = {"Pasteboard"};
    private final MtSystemCallManager m = new MtSystemCallManager();
    private final String bid;

    /**
     * Context and callback go to DefClipboardManager; bid is kept here for every permission check
     * this instance makes.
     */
    public MtClipboardManagerImpl(Context context, String bid, IClipboardCallback callback) {
        super(context, callback);
        this.bid = bid;
    }

    @Override
    public ClipData getPrimaryClip() {
        // Refused: returns null and the platform clipboard is not read; the lambda uses super so
        // that it does not re-enter this override.
        return m.getSystemCallResult(SystemApi.Clipboard.GET_PRIMARY_CLIP, bid, CLIPBOARD, () -> MtClipboardManagerImpl.super.getPrimaryClip());
    }

    @Override
    public CharSequence getText() {
        // Same as getPrimaryClip, but under the GET_TEXT key.
        return m.getSystemCallResult(SystemApi.Clipboard.GET_TEXT, bid, CLIPBOARD, () -> MtClipboardManagerImpl.super.getText());
    }

    @Override
    public void setPrimaryClip(ClipData clip) {
        // The lambda's null only satisfies SystemCall; a refused write leaves the clipboard
        // unchanged, and the caller cannot tell this from a write that happened.
        m.getSystemCallResult(SystemApi.Clipboard.SET_PRIMARY_CLIP, bid, CLIPBOARD, () -> { MtClipboardManagerImpl.super.setPrimaryClip(clip); return null; });
    }

    @Override
    public void setText(CharSequence text) {
        m.getSystemCallResult(SystemApi.Clipboard.SET_TEXT, bid, CLIPBOARD, () -> { MtClipboardManagerImpl.super.setText(text); return null; });
    }
}
