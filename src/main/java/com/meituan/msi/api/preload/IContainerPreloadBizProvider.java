package com.meituan.msi.api.preload;

/**
 * A container (service key "msc", "mrn", ...) that preloads one of its businesses.
 */
public interface IContainerPreloadBizProvider {
    void preloadBiz(PreloadBizParam param, PreloadCallback callback);
}
