/*
 * Stand-in for the new-architecture React Native fork (not served): a self-rendered node backed by
 * an Android view group that holds its children's views. The view is made on first use, through
 * the two-argument createView (which hands on to the one-argument form by default).
 */
package com.facebook.newarch.react.fabric.selfrender.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.uimanager.UIElementManager;

public abstract class ContainerUI extends BaseViewUI {
    protected View mView;

    protected ContainerUI(ReactContext context, int sign, String rootTag) {
        this(context, sign, rootTag, null);
    }

    protected ContainerUI(ReactContext context, int sign, String rootTag, @Nullable UIElementManager manager) {
        super(context, sign, rootTag, manager);
    }

    protected View createView(Context context, @Nullable UIElementManager manager) {
        return createView(context);
    }

    protected abstract View createView(Context context);

    public View getView() {
        if (mView == null) {
            mView = createView(getContext(), mManager);
            if (mView != null) {
                mView.setId(getSign());
            }
        }
        return mView;
    }

    /** Makes the backing view. */
    public void initialize() {
        getView();
    }

    protected void addView(View child, int index) {
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) mView).addView(child, index);
        }
    }

    protected void removeView(View child) {
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) mView).removeView(child);
        }
    }

    /** The Android view that children's views are added to. */
    public View getRealParentView() {
        return getView();
    }

    public void requestLayout() {
        if (mView != null) {
            mView.requestLayout();
        }
    }

    /** Whether accessibility services see this node's own view rather than virtual nodes. */
    public boolean isAccessibilityHostUI() {
        return false;
    }
}
