/*
 * Frame that keeps the page's renderer and two page flags; destroy marks it destroyed, releases
 * the renderer and removes its child views.
 */
package com.meituan.msc.modules.page.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.msc.modules.page.render.BaseRenderer;

import java.lang.ref.WeakReference;

/**
 * 页面视图的外壳：承载渲染器的视图
 */
public class PageViewWrapper extends FrameLayout {
    private BaseRenderer renderer;
    /** 页面里插入的同层 WebView 组件 */
    public WeakReference<View> markedView;
    private boolean touchBlocked;
    private boolean destroyed;

    public PageViewWrapper(Context context) {
        super(context);
    }

    public BaseRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(BaseRenderer renderer) {
        this.renderer = renderer;
    }

    /** 为 true 时下拉刷新不接手势（例如同层组件正在滚动） */
    public boolean isTouchBlocked() {
        return touchBlocked;
    }

    public void setTouchBlocked(boolean touchBlocked) {
        this.touchBlocked = touchBlocked;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * The renderer reference is kept after release; a second destroy calls release again, which
     * for the WebView renderer only sets its recycling flag once the WebView is gone.
     */
    public void destroy() {
        destroyed = true;
        if (renderer != null) {
            renderer.release();
        }
        removeAllViews();
    }
}
