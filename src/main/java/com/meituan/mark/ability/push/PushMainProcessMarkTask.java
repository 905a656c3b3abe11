/*
 * Starts the delayed push launch through PushInitManager and, in the same execute, asks
 * PushService for the current token. A non-empty token is stored in the Mark environment as
 * pushToken. The task reports itself as an anchor and as not asynchronous.
 */
package com.meituan.mark.ability.push;

import android.app.Application;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushService;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class PushMainProcessMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public boolean isAsyncTask() {
        return false;
    }

    @Override
    public void execute(Application application) {
        PushInitManager.getInstance(application).startPushService();
        // The token request is made right away, not after the delayed push start.
        PushService.getToken(application, token -> {
            if (!TextUtils.isEmpty(token)) {
                Mark.updateEnvironment("pushToken", token);
            }
        });
    }
}
