package com.sankuai.meituan.interfaces;

/**
 * Sets up the preload service (registered in the ServiceLoader as "mt_preload_initializer"); it
 * hands its service to {@link ServiceProxyHandler#setService(PreloadService)}.
 */
public interface PreloadInitializer {
    void init();
}
