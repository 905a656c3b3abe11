/*
 * Immutable result of a business preload: appId, requested target path and whether the WebView was
 * preloaded. PreloadManager.preload creates it through Builder, and the package-private
 * constructor makes Builder the only way to create one outside this package.
 */
package com.meituan.msc.modules.preload;

/**
 * 一次业务预加载的结果
 */
public class PreloadResultData {
    private final String appId;
    private final String targetPath;
    /**
     * Also public, so it is readable directly or through isPreloadWebView.
     */
    public final boolean preloadWebView;

    PreloadResultData(Builder builder) {
        this.appId = builder.appId;
        this.targetPath = builder.targetPath;
        this.preloadWebView = builder.preloadWebView;
    }

    public String getAppId() {
        return appId;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public boolean isPreloadWebView() {
        return preloadWebView;
    }

    public static final class Builder {
        final String appId;
        final String targetPath;
        final boolean preloadWebView;

        public Builder(String appId, String targetPath, boolean preloadWebView) {
            this.appId = appId;
            this.targetPath = targetPath;
            this.preloadWebView = preloadWebView;
        }

        public PreloadResultData build() {
            return new PreloadResultData(this);
        }
    }
}
