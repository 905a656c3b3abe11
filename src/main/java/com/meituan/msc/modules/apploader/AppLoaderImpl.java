package com.meituan.msc.modules.apploader;

public class AppLoaderImpl {
    public Object logTag;

    public Object launchManager;
}
