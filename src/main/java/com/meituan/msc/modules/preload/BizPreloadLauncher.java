package com.meituan.msc.modules.preload;

public class BizPreloadLauncher {
    public void launch(String arg0) {
    }

    public static Object DEFAULT;
}
