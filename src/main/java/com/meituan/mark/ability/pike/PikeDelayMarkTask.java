/*
 * Initializes the Pike SDK about five seconds after the task runs, on a newly created
 * single-thread scheduled executor. It passes the app's cat app id and a provider that reads the
 * environment uuid when the SDK asks for it.
 */
package com.meituan.mark.ability.pike;

import android.app.Application;

import com.dianping.sdk.pike.PikeSdk;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.TimeUnit;

@MarkLaunchTask
public class PikeDelayMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public void execute(Application application) {
        // execute returns at once and init happens later on the executor's thread, so nothing may
        // rely on Pike being ready when execute returns.
        Jarvis.newSingleThreadScheduledExecutor("Aurora-Delay").schedule(new Runnable() {
            @Override
            public void run() {
                PikeSdk.init(application, Mark.props().catAppId(), new PikeSdk.UnionIdProvider() {
                    @Override
                    public String unionid() {
                        return Mark.environment().uuid();
                    }
                });
            }
        }, 5, TimeUnit.SECONDS);
    }
}
