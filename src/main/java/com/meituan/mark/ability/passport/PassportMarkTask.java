package com.meituan.mark.ability.passport;

import android.app.Application;

import com.meituan.android.singleton.ThreadPoolConfig;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.passport.UserCenter;
import com.meituan.passport.plugins.FingerPrintHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.PassportLifeCycleCallbacks;
import com.sankuai.meituan.config.RestAdapterConfig;

import java.io.IOException;

/**
 * Sets up Passport in the main process (its fingerprint and network hooks) and keeps the login
 * state in the Mark environment: userId and userLoginToken follow every login and logout. The
 * one-key and OAuth login tasks depend on it.
 */
@MarkLaunchTask
public class PassportMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(final Application application) {
        PassportPlugins.getInstance().registerFingerPrintHook(new FingerPrintHook() {
            @Override
            protected String syncRequestfingerPrint() throws IOException {
                return ThreadPoolConfig.getInstance().getFingerprint();
            }
        });
        PassportPlugins.getInstance().registerRestAdapterHook(new RestAdapterConfig());
        // In the foreground passport fetches its login config and pre-logs in with the carrier.
        application.registerActivityLifecycleCallbacks(PassportLifeCycleCallbacks.getInstance());

        final UserCenter userCenter = UserCenter.getInstance(application);
        updateUser(userCenter.getUser());
        userCenter.loginEventObservable().subscribe(
                event -> updateUser(userCenter.getUser()),
                throwable -> {
                    // 登录事件流出错后不再同步，保留当前值
                });
    }

    private static void updateUser(User user) {
        boolean loggedIn = user != null && user.id > 0;
        Mark.updateEnvironment("userId", loggedIn ? String.valueOf(user.id) : null);
        Mark.updateEnvironment("userLoginToken", loggedIn ? user.token : null);
    }
}
