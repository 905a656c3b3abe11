/*
 * Sends one fixed Skyeye event, with no params, each time identify verification is hit, under this
 * class's business and module names.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.Skyeye;

public class IdentifyVerificationHitMonitor {

    public static String getBusiness() {
        return "biz_passport";
    }

    public static String getName() {
        return "identify_verification_hit";
    }

    public static void hitIdentifyVerification() {
        Skyeye.reportEvent(getBusiness(), getName(), "identify_verification_hit_success", null);
    }

}
