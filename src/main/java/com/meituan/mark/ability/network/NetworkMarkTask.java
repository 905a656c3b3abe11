/*
 * Initialises the network kernel's factory with the application and an environment adapter, then
 * the network controller, in that order. The adapter's getters read Mark's props, environment and
 * build info on each call, so later changes such as the userId set at login are seen by the
 * network layer.
 */
package com.meituan.mark.ability.network;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.kernel.net.NetEnvironment;
import com.sankuai.meituan.kernel.net.NetInitParams;
import com.sankuai.meituan.kernel.net.controller.NetController;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

/**
 * Starts the network kernel (its call factories and the nvnetwork layer, with the app's
 * environment) and its controller in the main process at attach time, before MApi and the other
 * network users.
 */
@MarkLaunchTask
public class NetworkMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -2;
    }

    @Override
    public int priority() {
        return 3000;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public void execute(Application application) {
        INetFactoryImpl.getInstance().init(new NetInitParams().setApplication(application)
                .setEnvironment(new NetEnvironment() {
                    @Override
                    public int appId() {
                        return Mark.props().catAppId();
                    }

                    @Override
                    public long userId() {
                        String userId = Mark.environment().userId();
                        // No logged-in user, stored as null or "", maps to -1; "12345" becomes
                        // 12345, and any other value must be a decimal number that fits in a long
                        // for Long.parseLong.
                        return userId == null || userId.isEmpty() ? -1 : Long.parseLong(userId);
                    }

                    @Override
                    public long cityId() {
                        Long cityId = Mark.environment().cityId();
                        // Unboxing a null Long would throw, so a missing city is reported as -1.
                        return cityId == null ? -1 : cityId;
                    }

                    @Override
                    public String UUID() {
                        return Mark.environment().uuid();
                    }

                    @Override
                    public String token() {
                        return Mark.environment().userLoginToken();
                    }

                    @Override
                    public String versionName() {
                        return Mark.buildInfo().versionName();
                    }

                    @Override
                    public String channel() {
                        return Mark.environment().buildChannel();
                    }

                    @Override
                    public boolean debug() {
                        return Mark.debug();
                    }
                }));
        // The controller is set up only after the factory init above has returned.
        NetController.getInstance().init(application);
    }
}
