package com.meituan.passport.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The signed-in user as the passport service returns it. A logged-in user has an id above 0 and a
 * token.
 */
@Keep
public class User implements Serializable {
    public long id;
    public String token;
    public String username;
    public String avatarurl;
    public String mobile;
    /** 1 when the account was created by this login. */
    public int newreg;
    public String ticket;
    public String loginAuthTicket;
    public String userChannel;
    /** 1 when a phone number is bound. */
    public int isBindedMobile;
    /** 1 when the account has a password. */
    public int hasPassword;
    public int safetyLevel;

    @Override
    public String toString() {
        return "User{id=" + id + ", username=" + username + ", mobile=" + mobile + ", newreg=" + newreg + '}';
    }
}
