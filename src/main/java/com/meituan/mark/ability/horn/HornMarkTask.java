/*
 * Initializes the Horn library at launch with a HornConfiguration whose monitor, shark push and
 * UUID services are looked up through MarkResource by string key, and whose device level comes
 * from Mark's environment. Horn debug mode is turned on afterwards only when Mark.debug() is true.
 * The other overrides tell the MarkTask scheduler how to run the task: synchronously, flagged as
 * an anchor, and in multiple processes.
 */
package com.meituan.mark.ability.horn;

import android.app.Application;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornConfiguration;
import com.meituan.android.common.horn.extra.monitor.HornMonitorService;
import com.meituan.android.common.horn.extra.uuid.UUIDService;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkResource;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class HornMarkTask extends MarkTask {

    @Override
    public void execute(Application context) {
        // Any method not overridden in this anonymous subclass keeps HornConfiguration's default.
        Horn.init(context, new HornConfiguration() {

            @Override
            public HornMonitorService monitorService() {
                // If the lookup yields null or an object of another type, instanceof is false and
                // the superclass default is returned instead of a ClassCastException being thrown;
                // the shark push and UUID lookups below fall back the same way.
                Object resource = MarkResource.getResource("mark.horn.resource.monitor");
                return resource instanceof HornMonitorService
                        ? (HornMonitorService) resource
                        : super.monitorService();
            }

            @Override
            public com.meituan.android.common.horn.extra.sharkpush.SharkPushService sharkPushService() {
                Object resource = MarkResource.getResource("mark.horn.resource.sharkpush");
                return resource instanceof com.meituan.android.common.horn.extra.sharkpush.SharkPushService
                        ? (com.meituan.android.common.horn.extra.sharkpush.SharkPushService) resource
                        : super.sharkPushService();
            }

            @Override
            public UUIDService uuidService() {
                Object resource = MarkResource.getResource("mark.horn.resource.uuid");
                return resource instanceof UUIDService
                        ? (UUIDService) resource
                        : super.uuidService();
            }

            @Override
            public int getDeviceLevel() {
                // Passes Mark's integer device level straight through, whereas KNBOldMarkTask
                // reports a level name taken from CpuUtils.
                return Mark.environment().deviceLevel();
            }
        });
        if (Mark.debug()) {
            Horn.debug(context, true);
        }
    }

    @Override
    public int opportunity() {
        // Same opportunity value as JarvisMarkTask.
        return -2;
    }

    @Override
    public boolean isAsyncTask() {
        return false;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }
}
