/*
 * Registers three operator hooks on the passport plugin instance, one each for the mobile, telecom
 * and unicom one-key login paths. Every hook reads its app id and app key from the matching Mark
 * properties on each call, returns the same launcher icon, and reports a fixed operator code
 * string. The task depends on PassportMarkTask and is an anchor.
 */
package com.meituan.mark.ability.login_onekey;

import android.app.Application;

import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.ability.passport.PassportMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.passport.plugins.MobileOperatorHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.TelecomOperatorHook;
import com.meituan.passport.plugins.UnicomOperatorHookV2;

import java.util.List;

@MarkLaunchTask
public class PassportOneKeyLoginMarkTask extends MarkTask {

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
        // Each hook returns its own hard-coded operator code: "1" here, "0" for telecom and "2"
        // for unicom. Credentials are not cached, so a property change shows up on the next call.
        PassportPlugins.getInstance().registerMobileOperatorHook(new MobileOperatorHook() {

            @Override
            public String getOperator() {
                return "1";
            }

            @Override
            public String getAppId() {
                return Mark.props().chinaMobileAppId();
            }

            @Override
            public String getAppKey() {
                return Mark.props().chinaMobileAppKey();
            }

            @Override
            public int getLauncherIcon() {
                // All three hooks return this same drawable from this package's R class.
                return R.drawable.passport_onekey_icon;
            }
        });

        PassportPlugins.getInstance().registerTelecomOperatorHook(new TelecomOperatorHook() {
            @Override
            public String getAppId() {
                return Mark.props().chinaTelecomAppId();
            }

            @Override
            public String getAppKey() {
                return Mark.props().chinaTelecomAppKey();
            }

            @Override
            public int getLauncherIcon() {
                return R.drawable.passport_onekey_icon;
            }

            @Override
            public String getOperator() {
                return "0";
            }
        });

        // Unlike the other two hooks, unicom is registered through the V2 method.
        PassportPlugins.getInstance().registerUnicomOperatorHookV2(new UnicomOperatorHookV2() {
            @Override
            public String getAppId() {
                return Mark.props().chinaUnicomAppId();
            }

            @Override
            public String getAppKey() {
                return Mark.props().chinaUnicomAppKey();
            }

            @Override
            public int getLauncherIcon() {
                return R.drawable.passport_onekey_icon;
            }

            @Override
            public String getOperator() {
                return "2";
            }
        });
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        // PassportMarkTask is the only dependency listed.
        return ErrorCodeMapper.listOf(PassportMarkTask.class);
    }
}
