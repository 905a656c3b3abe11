/*
 * Registers an OAuth hook on the passport plugin instance so that passport can get the QQ app id
 * from Mark properties. The task depends on PassportMarkTask and is an anchor.
 */
package com.meituan.mark.ability.login_oauth;

import android.annotation.SuppressLint;
import android.app.Application;

import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.ability.passport.PassportMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.passport.plugins.OAuthHook;
import com.meituan.passport.plugins.PassportPlugins;

import java.util.List;

@MarkLaunchTask
public class PassportOAuthLoginMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {
        PassportPlugins.getInstance().registerOAuthHook(new OAuthHook() {
            @Override
            @SuppressLint("RestrictedApi")
            public String getQQAppId() {
                // The id is read from the properties on every call, not cached when the hook is
                // registered.
                return Mark.props().qqAppId();
            }
        });
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        // PassportMarkTask is the only dependency listed.
        return ErrorCodeMapper.listOf(PassportMarkTask.class);
    }
}
