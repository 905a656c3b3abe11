/*
 * Hook that starts the next business preload; the default routes an appId to
 * PreloadManager.preloadBiz with source "preloadNext".
 */
package com.meituan.msc.modules.preload;

import com.meituan.msc.extern.MSCEnvHelper;

/**
 * 启动下一个待预加载的业务
 */
public interface BizPreloadLauncher {
    BizPreloadLauncher DEFAULT = appId -> PreloadManager.getInstance().preloadBiz(MSCEnvHelper.getContext(), appId, "preloadNext", null);

    void launch(String appId);
}
