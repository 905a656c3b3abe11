/*
 * Initialises CronetManager with a config provider whose getters read the app id, UUID, debug flag
 * and city from Mark each time they are called. Where Mark has no value, the getters fall back to
 * the provider's own defaults. The task may run in more than one process and only after
 * HornMarkTask.
 */
package com.meituan.mark.ability.network_cronet;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.cronet.config.CronetConfigProvider;
import com.meituan.cronet.config.CronetManager;
import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.ability.horn.HornMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

import java.util.List;

/**
 * Hands the app's identity to the Cronet config; Cronet reads its settings from Horn, so it runs
 * after HornMarkTask.
 */
@MarkLaunchTask
public class CronetMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        return ErrorCodeMapper.listOf(HornMarkTask.class);
    }

    @Override
    public void execute(final Application application) {
        CronetManager.init(new CronetConfigProvider() {
            @Override
            public Context getContext() {
                return application;
            }

            @Override
            public String getHornType() {
                String key = Mark.props().cronetHornKey();
                // A null or empty props key keeps the provider's default Horn type.
                return TextUtils.isEmpty(key) ? super.getHornType() : key;
            }

            @Override
            public int getAppid() {
                return Mark.props().catAppId();
            }

            @Override
            public String getUUID() {
                return Mark.environment().uuid();
            }

            @Override
            public boolean isDebug() {
                return Mark.debug();
            }

            @Override
            public long getCityId() {
                Long cityId = Mark.environment().cityId();
                // With no city in the environment the provider's default city is used, which also
                // avoids unboxing null.
                return cityId == null ? super.getCityId() : cityId;
            }
        });
    }
}
