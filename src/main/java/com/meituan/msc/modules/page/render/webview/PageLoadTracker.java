package com.meituan.msc.modules.page.render.webview;

import java.util.Map;

public class PageLoadTracker {
    public static void getInstance() {
    }

    public Object reportPreCreate(long arg0, boolean arg1, Map arg2) {
        return null;
    }
}
