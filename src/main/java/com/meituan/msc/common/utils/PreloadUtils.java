/*
 * Forces early loading and static initialization of a fixed list of classes, so that cost is paid
 * before the first page opens.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * 预热：提前加载首个页面要用到的类，把类加载的耗时挪出页面打开的路径
 */
public class PreloadUtils {
    private static final String[] CLASSES = {
            "android.webkit.WebView",
            "com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer",
            "com.meituan.msc.modules.container.PageContainer",
            "com.meituan.msc.modules.page.MscPage",
    };

    public static void preload() {
        for (String name : CLASSES) {
            try {
                // initialize=true runs static initializers as well; catching Throwable lets one
                // missing or failing class be logged without stopping the rest.
                Class.forName(name, true, PreloadUtils.class.getClassLoader());
            } catch (Throwable e) {
                MSCLogger.info("PreloadUtils", "preload failed", name, e);
            }
        }
    }
}
