/*
 * Exposes the platform ClipboardManager through MtClipboardManager, forwarding each call. When an
 * IClipboardCallback was supplied, clip reads and clip sets are also reported to it. Without a
 * service, reads yield null or false and writes are ignored.
 */
package com.meituan.android.privacy.interfaces.def;

import android.content.Context;
import com.meituan.android.privacy.interfaces.IClipboardCallback;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import com.meituan.android.privacy.interfaces.MtClipboardManager;

/**
 * Unguarded fallback for MtClipboardManager, used when no privacy factory is registered: forwards each call
 * to the platform service (null when there is none).
 */
public class DefClipboardManager implements MtClipboardManager {
    protected ClipboardManager mTarget;
    /**
     * Optional observer. It stays null when the one-argument constructor is used, and then no
     * notifications are sent.
     */
    protected IClipboardCallback mCallback;

    /**
     * Chains to the one-argument constructor first, so the service lookup happens before the
     * callback is stored.
     */
    public DefClipboardManager(Context context, IClipboardCallback callback) {
        this(context);
        mCallback = callback;
    }

    public DefClipboardManager(Context context) {
        mTarget = context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void clearPrimaryClip() {
        if (mTarget != null) {
            mTarget.clearPrimaryClip();
        }
    }

    @Override
    public ClipData getPrimaryClip() {
        // The read is reported even when there is no service, so the callback can receive a null
        // clip.
        ClipData clip = mTarget == null ? null : mTarget.getPrimaryClip();
        if (mCallback != null) {
            mCallback.onPrimaryClipRead(clip);
        }
        return clip;
    }

    @Override
    public ClipDescription getPrimaryClipDescription() {
        return mTarget == null ? null : mTarget.getPrimaryClipDescription();
    }

    @Override
    public boolean hasPrimaryClip() {
        return mTarget == null ? false : mTarget.hasPrimaryClip();
    }

    @Override
    public CharSequence getText() {
        return mTarget == null ? null : mTarget.getText();
    }

    @Override
    public boolean hasText() {
        return mTarget == null ? false : mTarget.hasText();
    }

    @Override
    public void setPrimaryClip(ClipData clip) {
        if (mTarget != null) {
            // The callback fires only after the platform write, and not at all when there is no
            // service, unlike the read path.
            mTarget.setPrimaryClip(clip);
            if (mCallback != null) {
                mCallback.onPrimaryClipSet(clip);
            }
        }
    }

    @Override
    public void setText(CharSequence text) {
        if (mTarget != null) {
            // Goes straight to the platform without notifying mCallback; setPrimaryClip is the
            // method here that reports writes.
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
