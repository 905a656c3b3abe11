package com.meituan.mark.ability.mbar;

import android.app.Application;

import com.meituan.android.edfu.mbar.util.MBarConfig;
import com.meituan.android.edfu.mbar.util.MBarManager;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

/**
 * MBAR相关初始化。<br/>
 */
@MarkLaunchTask
public class MBarMarkTask extends MarkTask {

    @Override
    public void execute(final Application application) {
        // Only the CAT app id is set on the builder. build() must produce the config before it is
        // passed to MBarManager.getInstance().setConfig.
        MBarConfig.Builder builder = new MBarConfig.Builder();
        builder.setCatAppId(Mark.props().catAppId());
        MBarConfig config = builder.build();

        // 设置参数
        MBarManager.getInstance().setConfig(config);
    }


    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int opportunity() {
        return -1;
    }
}
