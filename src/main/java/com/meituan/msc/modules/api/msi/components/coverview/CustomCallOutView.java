/*
 * A FrameLayout that holds one CoverViewListener for callers to fetch and a flag marking it as a
 * custom callout. needsTouchEvents reads that flag to decide whether the view takes touches
 * itself.
 */
package com.meituan.msc.modules.api.msi.components.coverview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 地图气泡等自定义覆盖视图：内容变化时通知观察者，以便重绘
 */
public class CustomCallOutView extends FrameLayout {
    /**
     * Setting a new listener replaces the old one; null is accepted and clears it.
     */
    private CoverViewListener coverUpdateObserver;
    /**
     * False by default, so a new view handles its own touches until marked.
     */
    private boolean customCallOutView;

    public CustomCallOutView(Context context) {
        super(context);
    }

    public void setCoverViewListener(CoverViewListener listener) {
        this.coverUpdateObserver = listener;
    }

    public CoverViewListener getCoverUpdateObserver() {
        return coverUpdateObserver;
    }

    public void setIsCustomCallOutView(boolean customCallOutView) {
        this.customCallOutView = customCallOutView;
    }

    public boolean isCustomCallOutView() {
        return customCallOutView;
    }

    /** 作为自定义气泡时由地图处理触摸，不自己接收 */
    public boolean needsTouchEvents() {
        return !customCallOutView;
    }
}
