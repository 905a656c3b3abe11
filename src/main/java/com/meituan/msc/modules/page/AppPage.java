package com.meituan.msc.modules.page;

import com.meituan.msc.modules.page.view.PageViewWrapper;

public class AppPage {
    public PageViewWrapper getPageView() {
        return null;
    }
}
