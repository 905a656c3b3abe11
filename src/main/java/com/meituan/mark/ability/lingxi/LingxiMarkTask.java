/*
 * Initializes the Statistics library at launch with an IEnvironment built from Mark's props and
 * environment, plus the lx category prop as the final argument. Each getter reads Mark when it is
 * called, not once at init. Location is reported as empty strings. The task runs synchronously,
 * flagged as an anchor and in multiple processes, at the same opportunity value as ImageMarkTask
 * and KNBOldMarkTask.
 */
package com.meituan.mark.ability.lingxi;

import android.app.Application;

import com.meituan.android.common.statistics.Interface.IEnvironment;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class LingxiMarkTask extends MarkTask {

    @Override
    public void execute(Application context) {
        Statistics.initStatistics(context, new IEnvironment() {
            @Override
            public int getAppId() {
                // The same catAppId prop that KNBOldMarkTask passes to KNBWebManager.init serves
                // here as the statistics app id.
                return Mark.props().catAppId();
            }

            @Override
            public String getAppName() {
                return Mark.props().lxAppName();
            }

            @Override
            public String getCh() {
                return Mark.environment().buildChannel();
            }

            @Override
            public String getCityId() {
                // The city id is turned into text with String.valueOf, so 10 is reported as "10".
                return String.valueOf(Mark.environment().cityId());
            }

            @Override
            public String getLat() {
                // Unlike KNBOldMarkTask, no location cache is consulted, so latitude and longitude
                // are always empty strings.
                return "";
            }

            @Override
            public String getLng() {
                return "";
            }

            @Override
            public String getLoginType() {
                // The login type is likewise converted with String.valueOf before it is returned.
                return String.valueOf(Mark.environment().loginType());
            }

            @Override
            public String getUid() {
                return Mark.environment().userId();
            }
        }, Mark.props().lxCategory());
    }

    @Override
    public int opportunity() {
        return -1;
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
