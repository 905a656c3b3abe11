/*
 * Configures the MApi service with a provider that supplies the login token, uuid and union id on
 * demand. The task runs in multiple processes, is an anchor, sets priority 2000 and depends on
 * NetworkMarkTask.
 */
package com.meituan.mark.ability.mapi;

import android.app.Application;

import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.ability.network.NetworkMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

import java.util.List;

@MarkLaunchTask
public class MApiMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -2;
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
        MApiServiceConfig.config(new MApiServiceProvider() {
            @Override
            public String token() {
                return Mark.environment().userLoginToken();
            }

            @Override
            public String newToken() {
                // newToken just calls token(), so both return the current user login token.
                return token();
            }

            @Override
            public String uuid() {
                return Mark.environment().uuid();
            }

            @Override
            public String unionid() {
                // The provider captures the Application passed to execute and uses it to look up
                // the locally stored OneId on each call to unionid.
                return OneIdHandler.getInstance(application).getLocalOneId();
            }
        });
    }

    @Override
    public int priority() {
        return 2000;
    }


    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        // NetworkMarkTask is the only dependency listed.
        return ErrorCodeMapper.listOf(NetworkMarkTask.class);
    }
}
