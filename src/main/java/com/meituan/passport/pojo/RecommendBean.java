package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * A remembered account the login page recommends: who it is, the ticket that logs it in again, and
 * the way (api type) it last logged in.
 */
@Keep
public class RecommendBean {
    public long userId;
    public String userName;
    public String phoneNum;
    public String avatarUrl;
    public String ticket;
    public int loginType;
    public boolean isLastLogin;
    public boolean isSystemUsername;
    public long loginTime;
}
