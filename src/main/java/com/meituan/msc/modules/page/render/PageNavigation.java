package com.meituan.msc.modules.page.render;

public class PageNavigation {
    public Object getNavigationStartTime() {
        return null;
    }
}
