package com.meituan.mark.ability.network;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.kernel.net.controller.NetController;

/**
 * Starts the network kernel's controller in the main process at attach time, before MApi and the
 * other network users.
 */
@MarkLaunchTask
public class NetworkMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public int priority() {
        return 3000;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {
        NetController.getInstance().init(application);
    }
}
