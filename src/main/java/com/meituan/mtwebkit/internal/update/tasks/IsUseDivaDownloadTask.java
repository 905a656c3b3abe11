package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.BaseTask;

/** Whether the core's version is read from the delivery (Diva) loader. */
public class IsUseDivaDownloadTask extends BaseTask<Boolean> {
    @Override
    protected final Object doWork() {
        return MTWebViewConfigManager.isUseDivaDownload();
    }
}
