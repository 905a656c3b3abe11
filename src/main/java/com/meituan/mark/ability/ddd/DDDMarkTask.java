/*
 * Starts LoadManager at launch with a config that supplies only the cat app id, substituting -1
 * when it is null, and empty strings for uuid, channel and user id. Apart from execute, the task
 * only reports itself as an anchor with a fixed opportunity.
 */
package com.meituan.mark.ability.ddd;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.met.mercury.load.core.LoadConfig;
import com.meituan.met.mercury.load.core.LoadManager;

@MarkLaunchTask
public class DDDMarkTask extends MarkTask {
    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public void execute(Application application) {
        LoadManager.init(application, new LoadConfig() {
            @Override
            protected int getMobileAppId() {
                Integer appId = Mark.props().catAppId();
                // Returning a null Integer as int would throw on unboxing, so null is mapped to -1
                // first; a value such as 1234 passes through unchanged.
                return appId == null ? -1 : appId;
            }

            @Override
            protected String getUuid() {
                // This getter and the channel and user id getters below all return the empty
                // string, never null.
                return "";
            }

            @Override
            protected String getChannel() {
                return "";
            }

            @Override
            protected String getUserId() {
                return "";
            }
        });
    }
}
