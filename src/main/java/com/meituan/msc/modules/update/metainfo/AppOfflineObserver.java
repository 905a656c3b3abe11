package com.meituan.msc.modules.update.metainfo;

public interface AppOfflineObserver {
}
