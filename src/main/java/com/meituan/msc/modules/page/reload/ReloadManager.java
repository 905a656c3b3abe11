package com.meituan.msc.modules.page.reload;

public interface ReloadManager {
}
