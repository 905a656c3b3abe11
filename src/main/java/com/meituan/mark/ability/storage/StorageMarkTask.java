package com.meituan.mark.ability.storage;

import android.app.Application;

import com.meituan.android.cipstorage.CIPStorageCenter;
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
        // CIP storage keeps the application context of the first center opened with one. Opening
        // its own settings store ("cips-inner-info", which it later reads with that context)
        // hands the context over before any other task reads storage.
        CIPStorageCenter.instance(application, "cips-inner-info", CIPStorageCenter.MODE_MULTI_PROCESS);
    }
}
