/*
 * Forwards MtClipboardManager2 calls to the platform ClipboardManager, which is looked up once at
 * construction. Clipboard operations carry a caller string; the two listener methods do not. Reads
 * and clip sets are reported to an optional IClipboardCallback. Without a service, getters return
 * null or false and setters do nothing.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import com.meituan.android.privacy.interfaces.IClipboardCallback;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import com.meituan.android.privacy.interfaces.MtClipboardManager2;

/**
 * Unguarded fallback for MtClipboardManager2, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefClipboardManager2 implements MtClipboardManager2 {
    protected ClipboardManager mTarget;
    /**
     * Null unless the two-argument constructor supplied one; each notification checks it first.
     */
    protected IClipboardCallback mCallback;

    /**
     * Delegates to the one-argument constructor so mTarget is resolved before the callback is
     * assigned.
     */
    public DefClipboardManager2(Context context, IClipboardCallback callback) {
        this(context);
        mCallback = callback;
    }

    public DefClipboardManager2(Context context) {
        mTarget = context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void clearPrimaryClip(String caller) {
        if (mTarget != null) {
            mTarget.clearPrimaryClip();
        }
    }

    @Override
    public ClipData getPrimaryClip(String caller) {
        // onPrimaryClipRead runs whether or not a service exists. With no service it receives
        // null, and null is returned.
        ClipData clip = mTarget == null ? null : mTarget.getPrimaryClip();
        if (mCallback != null) {
            mCallback.onPrimaryClipRead(clip);
        }
        return clip;
    }

    @Override
    public ClipDescription getPrimaryClipDescription(String caller) {
        return mTarget == null ? null : mTarget.getPrimaryClipDescription();
    }

    @Override
    public boolean hasPrimaryClip(String caller) {
        return mTarget == null ? false : mTarget.hasPrimaryClip();
    }

    @Override
    public CharSequence getText(String caller) {
        return mTarget == null ? null : mTarget.getText();
    }

    @Override
    public boolean hasText(String caller) {
        return mTarget == null ? false : mTarget.hasText();
    }

    @Override
    public void setPrimaryClip(String caller, ClipData clip) {
        if (mTarget != null) {
            // The notification follows the platform write and is skipped entirely when mTarget is
            // null.
            mTarget.setPrimaryClip(clip);
            if (mCallback != null) {
                mCallback.onPrimaryClipSet(clip);
            }
        }
    }

    @Override
    public void setText(String caller, CharSequence text) {
        if (mTarget != null) {
            // Plain text writes reach the platform without an onPrimaryClipSet notification.
            mTarget.setText(text);
        }
    }

    @Override
    public void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        if (mTarget != null) {
            mTarget.addPrimaryClipChangedListener(listener);
        }
    }

    @Override
    public void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        if (mTarget != null) {
            mTarget.removePrimaryClipChangedListener(listener);
        }
    }
}
