package com.meituan.mark.ability.storage;

import android.app.Application;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CipsConfig;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

/**
 * Sets up CIP storage before the tasks that read it: in every process, at attach time. The app
 * schedules it as "cips.setup" with a raised priority.
 */
@MarkLaunchTask
public class StorageMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public void execute(Application application) {
        // CIP storage 的全局配置只在这里给出，各频道随后按需打开
        CIPStorageCenter.init(application, new CipsConfig.Builder().build());
    }
}
