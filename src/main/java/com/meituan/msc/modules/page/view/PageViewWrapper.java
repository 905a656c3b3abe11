package com.meituan.msc.modules.page.view;

import com.meituan.msc.modules.page.render.BaseRenderer;

public class PageViewWrapper {
    public BaseRenderer getRenderer() {
        return null;
    }
}
