/*
 * Gives callers a container's launch parameters and its current top page, and getActivePage reads
 * the page stack again on every call.
 */
package com.meituan.msc.modules.container;

/**
 * 承载小程序页面的应用容器：启动参数与页面栈
 */
public interface AppContainer {
    LaunchParams getLaunchParams();

    PageStack getPageStack();

    /** 栈顶、正在显示的页面 */
    default ContainerPage getActivePage() {
        return getPageStack().getTopPage();
    }

    /** 容器中打开的页面 */
    interface PageStack {
        ContainerPage getTopPage();
    }
}
