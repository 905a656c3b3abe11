package com.meituan.mark.ability.push_xiaomi;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

/**
 * Registers the Xiaomi push channel. The vendor's push SDK and its push channel are not in this tree, so there is nothing to register.
 */
@MarkLaunchTask
public class XiaomiPushMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return 2;
    }

    @Override
    public void execute(Application application) {
    }
}
