/*
 * One shared set of three independent volatile flags; each setter only turns its own flag on, and
 * reset turns all three off together.
 */
package com.meituan.msc.modules.page.render.webview;

/**
 * WebView 预热状态：预创建是否完成、基础包是否已预加载或注入。
 */
public final class ViewPoolManager {
    private static final ViewPoolManager INSTANCE = new ViewPoolManager();

    private volatile boolean preCreateFinished;
    private volatile boolean basePackagePreloaded;
    private volatile boolean basePackageInjected;

    public static ViewPoolManager getInstance() {
        return INSTANCE;
    }

    public void onPreCreateFinished() {
        preCreateFinished = true;
    }

    public void onBasePackagePreloaded() {
        basePackagePreloaded = true;
    }

    public void onBasePackageInjected() {
        basePackageInjected = true;
    }

    public boolean isPreCreateFinished() {
        return preCreateFinished;
    }

    public boolean isBasePackagePreloaded() {
        return basePackagePreloaded;
    }

    public boolean isBasePackageInjected() {
        return basePackageInjected;
    }

    /** 预热的 WebView 被取用后重新开始 */
    public void reset() {
        // All three are cleared, so a flag set before reset reads false until its setter runs
        // again.
        preCreateFinished = false;
        basePackagePreloaded = false;
        basePackageInjected = false;
    }
}
