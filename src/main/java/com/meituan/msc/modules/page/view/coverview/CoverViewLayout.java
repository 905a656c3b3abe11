/*
 * Base frame for native components drawn over a page: each added view is wrapped in a
 * PageChildView and placed by its stored margins and size. System dialog close and
 * picture-in-picture queries go to child content that implements INativeLifecycleInterceptor, in
 * child order.
 */
package com.meituan.msc.modules.page.view.coverview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.page.view.PageChildView;
import com.meituan.msi.view.INativeLifecycleInterceptor;

/**
 * 覆盖在页面上的原生组件层：每个组件包在一个 PageChildView 里，按 position 摆放
 */
public abstract class CoverViewLayout extends FrameLayout {
    /**
     * Only stored and returned here.
     */
    private boolean holdKeyboard;

    public CoverViewLayout(Context context) {
        super(context);
    }

    public boolean getHoldKeyboard() {
        return holdKeyboard;
    }

    public void setHoldKeyboard(boolean holdKeyboard) {
        this.holdKeyboard = holdKeyboard;
    }

    /**
     * Always returns true; info may be null, in which case the wrapper keeps its default
     * wrap-content size at the top-left.
     */
    public boolean addCoverView(View view, JsonObject info) {
        PageChildView child = new PageChildView(getContext(), view, info);
        addView(child, child.toLayoutParams());
        return true;
    }

    /**
     * Applies the child's current position; info is not read, so new values must reach the child
     * through PageChildView.update first.
     */
    public void updateCoverView(PageChildView child, JsonObject info) {
        child.setLayoutParams(child.toLayoutParams());
    }

    public void reset() {
        removeAllViews();
    }

    /**
     * Stops at the first child that handles the close and returns true, or returns false if none
     * does.
     */
    public boolean onSystemDialogClose(String reason) {
        for (int i = 0; i < getChildCount(); i++) {
            INativeLifecycleInterceptor interceptor = interceptorAt(i);
            if (interceptor != null && interceptor.onSystemDialogClose(reason)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPipMode() {
        for (int i = 0; i < getChildCount(); i++) {
            INativeLifecycleInterceptor interceptor = interceptorAt(i);
            if (interceptor != null && interceptor.isPipMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unwraps a PageChildView to its content but also accepts a bare child added without a
     * wrapper; returns null when the content is not an interceptor.
     */
    private INativeLifecycleInterceptor interceptorAt(int index) {
        View child = getChildAt(index);
        View content = child instanceof PageChildView ? ((PageChildView) child).getContentView() : child;
        return content instanceof INativeLifecycleInterceptor ? (INativeLifecycleInterceptor) content : null;
    }
}
