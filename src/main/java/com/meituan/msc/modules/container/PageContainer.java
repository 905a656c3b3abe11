package com.meituan.msc.modules.container;

import com.meituan.msc.modules.engine.MSCEngine;

public class PageContainer {
    public MSCEngine engine;

    public static void runScheduledTask(PageContainer arg0) {
    }

    public Object tag;

    public void prepareCssPreParse() {
    }

    public boolean pagePath;

    public Object getPageController() {
        return null;
    }

    public static boolean sDebug;

    public boolean getIntent() {
        return false;
    }

    public void getReporter() {
    }

    public static Object access() {
        return null;
    }

    public String mscAppId;
}
