/*
 * Turns each login outcome of a page into one passport log line through LoganManager.w. All pages
 * share the single instance that getInstance returns.
 */
package com.meituan.passport.utils;

import android.app.Activity;

/**
 * The login statistics of the pages: each login outcome, by way and page, goes to the passport
 * log.
 */
public class StatisticsForLogin {
    private static final StatisticsForLogin INSTANCE = new StatisticsForLogin();

    public static StatisticsForLogin getInstance() {
        return INSTANCE;
    }

    /**
     * The page is the activity's simple class name, or empty for a null activity.
     * statisticsForAccountLoginFail(an activity of class LoginActivity, 101) gives
     * LoganManager.w("StatisticsForLogin.accountLoginFail", "LoginActivity", "code=101"), which
     * logs "Passport, StatisticsForLogin.accountLoginFail, LoginActivity, code=101".
     */
    private void record(Activity activity, String event, String detail) {
        LoganManager.w("StatisticsForLogin." + event, activity == null ? "" : activity.getClass().getSimpleName(), detail);
    }

    public void statisticsForAccountLoginSucceed(Activity activity) {
        record(activity, "accountLoginSucceed", "");
    }

    public void statisticsForAccountLoginFail(Activity activity, int code) {
        record(activity, "accountLoginFail", "code=" + code);
    }

    public void statisticsForMobileLoginFail(Activity activity, int type, int code) {
        record(activity, "mobileLoginFail", "type=" + type + ", code=" + code);
    }

    public void statisticsForDynamicLoginMV(Activity activity, int type, int code) {
        record(activity, "dynamicLoginMV", "type=" + type + ", code=" + code);
    }

    public void statisticsForChinaMobileLoginSucceed(Activity activity) {
        record(activity, "chinaMobileLoginSucceed", "");
    }

    /**
     * page, oauthType and times go into the detail as given, so a null page shows as page=null.
     */
    public void statisticsForOauthLoginSucceed(Activity activity, String page, String oauthType, int times) {
        record(activity, "oauthLoginSucceed", "page=" + page + ", type=" + oauthType + ", times=" + times);
    }

    public void statisticsForOauthLoginFail(Activity activity, String page, String oauthType, int code) {
        record(activity, "oauthLoginFail", "page=" + page + ", type=" + oauthType + ", code=" + code);
    }
}
