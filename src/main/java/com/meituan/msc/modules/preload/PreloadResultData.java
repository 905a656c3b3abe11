package com.meituan.msc.modules.preload;

public interface PreloadResultData {
    Object getAppId();

    Object getTargetPath();

    Object isPreloadWebView();

    boolean preloadWebView = false;
}
