/*
 * Initializes the Pike SDK synchronously inside execute. It uses the same app id and uuid provider
 * as the delayed variant, but with no delay and a different opportunity value.
 */
package com.meituan.mark.ability.pike;

import android.app.Application;

import com.dianping.sdk.pike.PikeSdk;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

@MarkLaunchTask
public class PikeMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return 5;
    }

    @Override
    public void execute(Application application) {
        PikeSdk.init(application, Mark.props().catAppId(), new PikeSdk.UnionIdProvider() {
            @Override
            public String unionid() {
                // The uuid is looked up on every call rather than captured once when the provider
                // is built.
                return Mark.environment().uuid();
            }
        });
    }
}
