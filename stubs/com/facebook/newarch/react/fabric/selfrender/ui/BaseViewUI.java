/*
 * Stand-in for the new-architecture React Native fork's self-rendered view (not served; the
 * renderer is not rebuilt): a UI node drawn straight onto its host's canvas, with its overflow
 * style and clip bounds, that asks its surface's manager for a redraw.
 */
package com.facebook.newarch.react.fabric.selfrender.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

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
    private int mVisibility = View.VISIBLE;
    @Nullable
    private Rect mClipBounds;

    protected BaseViewUI(ReactContext context, int sign, String name, @Nullable UIElementManager manager) {
        super(context, sign);
        mName = name;
        mManager = manager;
    }

    @Override
    public ReactContext getContext() {
        return (ReactContext) super.getContext();
    }

    /** Gives the node a new tag inside the given root. */
    public void setSign(int sign, String rootTag) {
        mSign = sign;
    }

    /** Moves the node, keeping its size. */
    public void setPosition(int left, int top) {
        layout(left, top, getWidth(), getHeight());
    }

    /** The Android view whose canvas this node is drawn on; the surface's host view. */
    @Nullable
    public View getDrawParent() {
        return mManager == null ? null : mManager.getHostView();
    }

    public boolean isAttachedToWindow() {
        View parent = getDrawParent();
        return parent != null && parent.isAttachedToWindow();
    }

    public int getVisibility() {
        return mVisibility;
    }

    public void setVisibility(int visibility) {
        mVisibility = visibility;
    }

    /** The host view was attached to or detached from its window. */
    public void onAttach() {
    }

    public void onDetach() {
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

    @Override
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
