/*
 * Stand-in for the new-architecture React Native fork's self-render host (not served; the renderer
 * is not rebuilt): a self-rendered UI node backed by a real Android view, which it creates on
 * first use.
 */
package com.facebook.newarch.react.fabric.selfrender.ui;

import android.content.Context;
import android.view.View;

import com.facebook.newarch.react.bridge.ReactContext;

public abstract class SelfRenderHostView extends SRBaseUI {
    protected final String mName;
    protected View mView;
    protected int mAccessibilityElementStatus;

    protected SelfRenderHostView(ReactContext context, int sign, String name) {
        super(context, sign);
        mName = name;
    }

    protected abstract View createView(Context context);

    public View getView() {
        if (mView == null) {
            mView = createView(getContext());
            mView.setId(getSign());
        }
        return mView;
    }
}
