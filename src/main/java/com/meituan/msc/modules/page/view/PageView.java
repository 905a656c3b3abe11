/*
 * A PageViewWrapper subclass that adds only a constructor.
 */
package com.meituan.msc.modules.page.view;

import android.content.Context;

/**
 * 页面的视图（即带渲染器的页面外壳）
 */
public class PageView extends PageViewWrapper {
    public PageView(Context context) {
        super(context);
    }
}
