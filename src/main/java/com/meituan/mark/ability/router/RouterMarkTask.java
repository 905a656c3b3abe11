package com.meituan.mark.ability.router;

import android.app.Application;

import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.ability.horn.HornMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.meituan.mark.baseline.Mark;
import com.sankuai.meituan.router.RouteResolver;
import com.sankuai.meituan.router.RouterInstrumentation;

import java.util.List;

/**
 * Installs the route hook, which rewrites activity launches by the online route config, and
 * registers for that config.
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
        return ErrorCodeMapper.listOf(ArbiterMarkTask.class, HornMarkTask.class);
    }

    @Override
    public void execute(Application application) {
        ArbiterHook.addMTInstrumentation(new RouterInstrumentation(application));
        // The hook routes by the Horn config "aid", which this call registers for.
        RouteResolver.obtainConfig2(application, new RouteResolver.CityChannelProvider() {
            @Override
            public String obtainChannel() {
                return Mark.environment().buildChannel();
            }

            @Override
            public long obtainCityId() {
                Long cityId = Mark.environment().cityId();
                return cityId == null ? -1 : cityId;
            }
        });
    }
}
