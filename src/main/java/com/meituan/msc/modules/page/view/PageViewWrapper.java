package com.meituan.msc.modules.page.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.meituan.msc.modules.page.render.BaseRenderer;

/**
 * 页面视图的外壳：承载渲染器的视图
 */
public class PageViewWrapper extends FrameLayout {
    private BaseRenderer renderer;

    public PageViewWrapper(Context context) {
        super(context);
    }

    public BaseRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(BaseRenderer renderer) {
        this.renderer = renderer;
    }
}
