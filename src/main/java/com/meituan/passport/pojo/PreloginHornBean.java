/*
 * Plain holder of switches and per-carrier frequencies for carrier pre-login. It is kept by @Keep
 * so its field names survive shrinking.
 */
package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * Remote switches of the carrier pre-login: when it may run and how often per carrier (hours).
 */
@Keep
public class PreloginHornBean {
    public boolean networkChangeIsCouldGetPhoneNum;
    public boolean beginGetOneKeyPhoneNum;
    public boolean enableConcurrentPrelogin;
    public long unicom_frequency;
    public long mobile_frequency;
    public long telecom_frequency;
    public boolean disableChangeUserPrelogin;
    public boolean disableReportGetPhoneNum;

    @Override
    public String toString() {
        // Leaves out the two disable switches, so a logged value does not show them.
        return "PreloginHornBean{networkChange=" + networkChangeIsCouldGetPhoneNum + ", begin=" + beginGetOneKeyPhoneNum
                + ", concurrent=" + enableConcurrentPrelogin + ", unicom=" + unicom_frequency + ", mobile=" + mobile_frequency
                + ", telecom=" + telecom_frequency + '}';
    }
}
