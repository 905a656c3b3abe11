package com.meituan.msc.modules.update.metainfo;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppIdPublishId;
import java.util.List;

public interface AppOfflineObserver {
    void batchCheckUpdate();

    void onAppOffline(List<MSCAppIdPublishId> offlineList);
}
