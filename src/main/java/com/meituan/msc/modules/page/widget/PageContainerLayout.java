package com.meituan.msc.modules.page.widget;

import com.meituan.msc.modules.page.view.PageChildView;
import com.meituan.msc.modules.page.view.coverview.CoverViewContainer;
import com.meituan.msc.modules.page.view.coverview.ObservedCoverViewContainer;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PageContainerLayout {
    public Object getCoverViewContainer() {
        return null;
    }

    public Object getUnderCoverViewContainer() {
        return null;
    }

    public ObservedCoverViewContainer getCoverViewById(String arg0) {
        return null;
    }

    public void enableSinkMode() {
    }

    public Object resolveParentId(String arg0) {
        return null;
    }

    public ConcurrentHashMap<String, List<String>> getMarkerViewIdsMap() {
        return null;
    }

    public PageChildView findPageView(int arg0, int arg1) {
        return null;
    }

    public CoverViewContainer findCoverViewContainer(int arg0) {
        return null;
    }
}
