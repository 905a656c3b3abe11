package com.meituan.msc.modules.api.msi.preload;

public class PreloadParam {
    public Object appId;

    public Object targetPath;

    public Object preloadWebView;

    public Object scene;
}
