package com.meituan.mark.ability.robust;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

/**
 * Loads the hot patches before the app code runs. The Robust hot-patch library is not in this tree and no patch is served, so there is nothing to load.
 */
@MarkLaunchTask
public class RobustInitMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public void execute(Application application) {
    }
}
