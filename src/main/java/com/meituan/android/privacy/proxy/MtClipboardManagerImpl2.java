/*
 * Applies the same "Pasteboard" check as MtClipboardManagerImpl, but each method takes the
 * business id as its caller argument. The guard checks that argument, and it is also passed on to
 * the DefClipboardManager2 method. No result is cached, so every call consults the guard again.
 */
package com.meituan.android.privacy.proxy;

import android.content.ClipData;
import android.content.Context;

import com.meituan.android.privacy.constant.SystemApi;
import com.meituan.android.privacy.interfaces.IClipboardCallback;
import com.meituan.android.privacy.interfaces.def.DefClipboardManager2;

/**
 * The clipboard for a business id: reading and writing the clip need "Pasteboard"; a refused read
 * answers null and a refused write is dropped.
 */
public class MtClipboardManagerImpl2 extends DefClipboardManager2 {
    private static final String[] CLIPBOARD = {"Pasteboard"};
    private final MtSystemCallManager m = new MtSystemCallManager();
    private final String bid;

    public MtClipboardManagerImpl2(Context context, String bid, IClipboardCallback callback) {
        // Context and callback go to DefClipboardManager2 unchanged.
        super(context, callback);
        this.bid = bid;
    }

    @Override
    public ClipData getPrimaryClip(String caller) {
        // Example: for a caller whose "Pasteboard" code is 0, isAllowed fails, so null is returned
        // and super.getPrimaryClip is never run.
        return m.getSystemCallResult(SystemApi.Clipboard.GET_PRIMARY_CLIP, caller, CLIPBOARD, () -> MtClipboardManagerImpl2.super.getPrimaryClip(caller));
    }

    @Override
    public CharSequence getText(String caller) {
        return m.getSystemCallResult(SystemApi.Clipboard.GET_TEXT, caller, CLIPBOARD, () -> MtClipboardManagerImpl2.super.getText(caller));
    }

    @Override
    public void setPrimaryClip(String caller, ClipData clip) {
        // A refused set is dropped without notice; the null from the lambda is discarded either
        // way.
        m.getSystemCallResult(SystemApi.Clipboard.SET_PRIMARY_CLIP, caller, CLIPBOARD, () -> { MtClipboardManagerImpl2.super.setPrimaryClip(caller, clip); return null; });
    }

    @Override
    public void setText(String caller, CharSequence text) {
        m.getSystemCallResult(SystemApi.Clipboard.SET_TEXT, caller, CLIPBOARD, () -> { MtClipboardManagerImpl2.super.setText(caller, text); return null; });
    }
}
