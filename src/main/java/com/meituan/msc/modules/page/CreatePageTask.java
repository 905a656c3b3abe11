/*
 * Replaces the current page with a fresh one for the container. It closes the current page,
 * creates a new page, attaches it to the container, and then binds it to the container's launch
 * parameters.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.container.AppContainer;

 final class CreatePageTask implements Runnable {

    final PageManager pageManager;
    final AppContainer container;

    CreatePageTask(PageManager pageManager, AppContainer container) {
        this.pageManager = pageManager;
        this.container = container;
    }

    @Override
    public void run() {
        MscPage currentPage = pageManager.getCurrentPage();
        if (currentPage != null) {
            // 关闭当前页面
            currentPage.close(1);
        }

        MscPage createPage = PageManager.createPage(this.pageManager, this.container, null, false);
        createPage.attach(this.container);

        // Binding uses the new page's own view id, so the launch parameters go to the page just
        // created and not to the closed one.
        PageManager.bindPage(this.pageManager, createPage,
                this.container.getLaunchParams(), createPage.getViewId());
    }
}
