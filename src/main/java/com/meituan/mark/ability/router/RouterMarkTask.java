package com.meituan.mark.ability.router;

import android.app.Application;

import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.router.RouterInstrumentation;

import java.util.List;

/**
 * Installs the route hook, which rewrites activity launches by the online route config.
 */
@MarkLaunchTask
public class RouterMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return ErrorCodeMapper.listOf(ArbiterMarkTask.class);
    }

    @Override
    public void execute(Application application) {
        ArbiterHook.addMTInstrumentation(new RouterInstrumentation(application));
    }
}
