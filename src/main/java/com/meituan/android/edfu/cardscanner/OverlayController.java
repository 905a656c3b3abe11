/*
 * Shows and hides one loading view inside a given container, creating it on the first show and
 * reusing it afterwards.
 */
package com.meituan.android.edfu.cardscanner;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.common.widget.LoadingView;

//UI相关的控制:LoadingView
public final class OverlayController {

    private final FragmentActivity host;
    private final ViewGroup container;
    private LoadingView loadingView;

    public OverlayController(FragmentActivity host, ViewGroup container) {
        this.host = host;
        this.container = container;
    }

    public final void hide() {
        if (loadingView != null && loadingView.isAttachedToWindow()) {
            container.removeView(loadingView);
        }
    }

    public final void show() {
        if (null == loadingView) {
            loadingView = new LoadingView(host);
        }
        // An attached view is left as is, and one that already has a parent is only made visible,
        // so repeated show calls never add it twice.
        if (!loadingView.isAttachedToWindow()) {
            loadingView.setVisibility(View.VISIBLE);
            if (loadingView.getParent() == null) {
                container.addView(loadingView);
            }
        }
    }

}
