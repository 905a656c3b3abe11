package com.meituan.msc.modules.page.widget;

import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.reporter.PageReporter;

public abstract class PageWidgetBase {
    public static int counter;

    public static void handleBackClick(PageWidgetBase arg0, int arg1, boolean arg2, int arg3) {
    }

    public Object host;

    public boolean isRendererReady() {
        return false;
    }

    public String getCurrOpenType() {
        return null;
    }

    public PageReporter getReporter() {
        return null;
    }

    public MSCPage getCurPageModule() {
        return null;
    }

    public String getCurrPath() {
        return null;
    }

    public boolean isPageActive() {
        return false;
    }
}
