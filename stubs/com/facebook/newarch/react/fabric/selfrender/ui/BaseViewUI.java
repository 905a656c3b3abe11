/*
 * Stand-in for the new-architecture React Native fork's self-rendered view (not served; the
 * renderer is not rebuilt): a UI node drawn straight onto its host's canvas, with its overflow
 * style and clip bounds, that asks its surface's manager for a redraw.
 */
package com.facebook.newarch.react.fabric.selfrender.ui;

import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.uimanager.UIElementManager;
import com.facebook.newarch.react.uimanager.style.Overflow;

public abstract class BaseViewUI extends SRBaseUI {
    protected final String mName;
    @Nullable
    protected final UIElementManager mManager;
    protected int mAccessibilityElementStatus;
    private Overflow mOverflow = Overflow.VISIBLE;
    @Nullable
    private Rect mClipBounds;

    protected BaseViewUI(ReactContext context, int sign, String name, @Nullable UIElementManager manager) {
        super(context, sign);
        mName = name;
        mManager = manager;
    }

    /** Draws this UI in its own coordinates; the base draws nothing. */
    public void onDraw(Canvas canvas) {
    }

    public Overflow getOverflow() {
        return mOverflow;
    }

    public void setOverflow(Overflow overflow) {
        mOverflow = overflow;
    }

    @Nullable
    public Rect getClipBounds() {
        return mClipBounds;
    }

    public void setClipBounds(@Nullable Rect clipBounds) {
        mClipBounds = clipBounds;
    }

    /** The box that overflow clips to: the frame in the UI's own coordinates. */
    public Rect getBoundRectForOverflow() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    public void invalidate() {
        if (mManager != null) {
            mManager.invalidate(this);
        }
    }

    /** The class name that UI tests see for this node. */
    public String getTestClassName() {
        return getClass().getName();
    }

    public void destroy() {
    }
}
