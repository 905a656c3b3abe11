/*
 * Hands out passport monitors: getInstance builds a new factory on each call, and
 * createPassportModule returns a new OauthLoginBindedMonitor whatever module string it is given.
 */
package com.meituan.passport.exception.skyeyemonitor;

import com.meituan.passport.exception.skyeyemonitor.module.IPassportMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OauthLoginBindedMonitor;

public class SkyEyeMonitorFactory {

    public static SkyEyeMonitorFactory getInstance() {
        return new SkyEyeMonitorFactory();
    }


    public IPassportMonitor createPassportModule(String module) {
        return new OauthLoginBindedMonitor();
    }
}
