/*
 * Initializes the badge manager with an environment object that describes the device, build and
 * user, plus a config whose debug flag comes from Mark.debug(). Most identifiers are read from
 * Mark.environment() on each call. Several fields have no source here and return an empty string.
 */
package com.meituan.mark.ability.masterkey;

import android.app.Application;

import com.meituan.android.common.badge.BadgeConfig;
import com.meituan.android.common.badge.BadgeEnvironment;
import com.meituan.android.common.badge.BadgeManager;
import com.meituan.android.common.badge.CustomizedInfo;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

import java.util.Collections;
import java.util.List;

@MarkLaunchTask
public class MasterKeyMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return 2;
    }

    @Override
    public void execute(Application application) {
        // Each getter reads the live value per call. oneId delegates to unionId, so both report
        // the same id.
        BadgeEnvironment badgeInfo = new BadgeEnvironment() {
            @Override
            public String uuId() {
                return Mark.environment().uuid();
            }

            @Override
            public String unionId() {
                return Mark.environment().unionId();
            }

            @Override
            public String oneId() {
                return unionId();
            }

            @Override
            public String dpId() {
                // dpId, dxId and posSN always return an empty string, never null.
                return "";
            }

            @Override
            public String dxId() {
                return "";
            }

            @Override
            public String appHash() {
                return Mark.environment().buildAPKHash();
            }

            public String accountPhone() {
                // Returns "" at each missing step: no user center, no user, or a user whose
                // isBindedMobile flag is not 1. For example, isBindedMobile 0 yields "" even when
                // mobile is set.
                UserCenter userCenter = UserCenter.getInstance(application);
                if (userCenter == null) return "";

                User user = userCenter.getUser();
                if (user == null) return "";

                String phone = "";
                if (user.isBindedMobile == 1) {
                    phone = user.mobile;
                }
                return phone;
            }

            @Override
            public String userId() {
                return Mark.environment().userId();
            }

            @Override
            public String posSN() {
                return "";
            }

            @Override
            public String pushToken() {
                return Mark.environment().pushToken();
            }

            @Override
            public String channel() {
                return Mark.environment().buildChannel();
            }

            @Override
            public String cityId() {
                // The city id is sent as its decimal string, so 10 becomes "10".
                return String.valueOf(Mark.environment().cityId());
            }

            @Override
            public List<CustomizedInfo> customizedInfo() {
                // No customized entries are supplied, and Collections.emptyList returns an
                // immutable list.
                return Collections.emptyList();
            }
        };

        BadgeConfig.Builder badgeConfigBuilder = new BadgeConfig.Builder();
        // The config carries only the debug flag, read once from Mark.debug() when the config is
        // built, just before init.
        badgeConfigBuilder.debug(Mark.debug());
        BadgeManager.init(application, badgeInfo, badgeConfigBuilder.build());
    }

}
