/*
 * Operations on a page container that take an activity Context and page paths: setup and attach
 * with a headless flag, page lookup, navigation and adding views, plus notices for rendered,
 * removed, shown and hidden pages.
 */
package com.meituan.msc.modules.engine;

import android.content.Context;
import android.view.View;

import com.meituan.msc.modules.page.render.PageRenderer;

public interface PageContainerCallback {

    void setupPageContainer(Context activityContext, boolean headLess);

    void attachPage(Context activityContext, ContainerInfo2 containerInfo, boolean headLess);

    PageRenderer getPageByPath(String pagePath);

    void addPageView(View pageView);

    boolean tryNavigate(Context activityContext, String path, boolean headLess);

    void openPage(Context activityContext, String path);

    void onPageRendered(PageRenderer page);

    void removePage(PageRenderer page);

    void onPageHide();

    void onPageShow();
}
