/*
 * Initializes Logan with the catAppId property, the build channel and the version name, plus a
 * provider that supplies the uuid and the city id. The task runs in multiple processes and is an
 * anchor.
 */
package com.meituan.mark.ability.logan;

import android.app.Application;

import com.dianping.networklog.Logan;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

import dianping.com.nvlinker.AppContextHolder;

@MarkLaunchTask
public class LoganMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {
        Logan.init(application,
                Mark.props().catAppId(),
                Mark.environment().buildChannel(),
                Mark.buildInfo().versionName(),
                new AppContextHolder.AppInfoProvider() {

                    // Both provider methods read Mark.environment() on each call, so they return
                    // the values current at that moment rather than values fixed at init.
                    @Override
                    public String getUnionID() {
                        return Mark.environment().uuid();
                    }

                    public String getCityID() {
                        return String.valueOf(Mark.environment().cityId());
                    }
                });
    }

}
