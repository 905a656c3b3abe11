/*
 * Launch task that initialises device information through AppUtil; it is flagged as an anchor and
 * reports opportunity value 2.
 */
package com.meituan.mark.ability.environment;

import android.app.Application;

import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class DeviceInfoMarkTask extends MarkTask {

    @Override
    public void execute(Application application) {
        AppUtil.initDeviceInfo(application);
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int opportunity() {
        return 2;
    }
}
