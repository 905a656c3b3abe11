/*
 * Fields MSI fills from a preloadMSCBiz call: the app, the target page, whether to preload a
 * WebView and a scene.
 */
package com.meituan.msc.modules.api.msi.preload;

import com.meituan.msi.annotations.MsiSupport;

/**
 * preloadMSCBiz 的参数
 */
@MsiSupport
public class PreloadParam {
    public String appId;
    public String targetPath;
    public boolean preloadWebView;
    public String scene;
}
