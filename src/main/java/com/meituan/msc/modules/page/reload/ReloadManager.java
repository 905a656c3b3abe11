package com.meituan.msc.modules.page.reload;

import com.meituan.msc.modules.api.msi.navigation.NavigationCallback;

public interface ReloadManager {
    void onReload(ReloadParams reloadParams, long time, NavigationCallback callback);
}
