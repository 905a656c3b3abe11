package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

/**
 * Password login: the phone number (or account name) and the password.
 */
public class AccountLoginParams extends MobileParams {
    public Param<String> password;
}
