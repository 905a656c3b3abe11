package com.meituan.msc.modules.page.render;

import com.meituan.msc.modules.apploader.events.AppLoadEvent;
import com.meituan.msc.modules.container.ContainerPage;
import com.meituan.msc.modules.engine.MSCEngine;

public class PageRenderContext {
    public void reportPageLoad(AppLoadEvent arg0) {
    }

    public static void addPageCountTag(MSCEngine arg0, int arg1, Map<String,Object> arg2) {
    }

    public static void addContainerTags(MSCEngine arg0, ContainerPage arg1, Map<String,Object> arg2) {
    }

    public String getTraceId() {
        return null;
    }

    public PageRenderer getRenderer() {
        return null;
    }

    public void getEngine() {
    }

    public boolean isFfpReportEnabled() {
        return false;
    }

    public Object getPageRecreateType() {
        return null;
    }

    public Object getPageStartTime() {
        return null;
    }
}
