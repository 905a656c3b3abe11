package com.meituan.mark.ability.push_meizu;

import android.app.Application;

import com.dianping.meizupush.MeizuPushChannel;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

/**
 * Registers the Meizu push channel on Meizu ROMs, with the app id and key from the props.
 */
@MarkLaunchTask
public class MeizuPushMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return 2;
    }

    @Override
    public void execute(Application application) {
        MeizuPushChannel channel = new MeizuPushChannel(Mark.props().meizuPushAppId(), Mark.props().meizuPushAppKey());
        if (channel.isSupported(application)) {
            channel.register(application);
        }
    }
}
